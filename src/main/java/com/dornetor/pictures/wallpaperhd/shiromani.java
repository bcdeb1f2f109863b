/*
 * Shows a rate-or-leave prompt that also drives interstitial ads, using counters and strings from
 * the "kulbhushan" preferences and an ad config parsed from the JSON under "nabhas". onCreate
 * decides whether an ad for unitIdE is due, whether to show the rating bar (counting each forced
 * prompt in "veera"), and preloads an ad for unitIdF. The rate button either sends the user to the
 * store and increments "pimp", which from then on blocks every ad gate, or, once prompting is
 * over, opens a listing page or the pres activity. The dismiss button shows a ready unitIdF ad or
 * finishes. onResume reads the shared "outputs" marker to decide whether to stay open after the
 * user comes back from another screen.
 */
package com.dornetor.pictures.wallpaperhd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

public class shiromani extends Activity {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    String outputValue;
    String unitIdE;
    String unitIdF;
    String delayOutput;
    String adOutput;
    String listingOutput;
    String aggregateKey;
    String inviteKeyword;
    String photoKeyword;
    String marketPackage;
    String cobra;
    String salomon;
    String proposing;
    String tran;
    String designed;
    String district;
    String prada;
    String marketUrl;
    String webUrl;
    String moreAppsUrl;
    String crow;
    String flagsDefault;
    /**
     * Compared with the config's naasih value as one way to unlock the forced rating layout in
     * onCreate.
     */
    String expectedToken;
    int intentFlags;

    /**
     * These counters are read once in onCreate. When ratePromptCount and pimpCount are incremented
     * in storage, they are also incremented here, so RateListener's checks see the new values
     * without reloading.
     */
    long nityagopalCount;
    long adhitaCount;
    long stimulateCount;
    long monksCount;
    long tabsCount;
    long pimpCount;
    long ratePromptCount;
    /**
     * Counts onResume calls for this instance. It is reset in onCreate, so the resume that
     * directly follows creation is skipped.
     */
    long resumeCount;

    String empty;

    Button rateButton;
    Button dismissButton;

    /**
     * Set to a blank AdConfig in onCreate. onCreate then works with a local variable of the same
     * name, so this field keeps the blank object.
     */
    AdConfig savedConfig;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        resumeCount = 0;
        savedConfig = new AdConfig();

        prefs = getSharedPreferences("kulbhushan", MODE_PRIVATE);

        outputValue = prefs.getString("sandra", "");
        unitIdE = prefs.getString("fixtures", "");
        unitIdF = prefs.getString("pasadena", "");
        delayOutput = prefs.getString("dutch", "");
        adOutput = prefs.getString("knee", "");
        listingOutput = prefs.getString("document", "");
        aggregateKey = prefs.getString("destroying", "");
        inviteKeyword = prefs.getString("hacked", "");
        photoKeyword = prefs.getString("rooted", "");
        marketPackage = prefs.getString("jaidayal", "");
        empty = "";
        cobra = prefs.getString("refuse", "");
        salomon = prefs.getString("touched", "");
        proposing = prefs.getString("raise", "");
        tran = prefs.getString("fact", "");
        designed = prefs.getString("darfur", "");
        district = prefs.getString("degrees", "");
        prada = prefs.getString("cornell", "");
        marketUrl = prefs.getString("simplified", "");
        webUrl = prefs.getString("best", "");
        moreAppsUrl = prefs.getString("listings", "");
        crow = prefs.getString("dryer", "");
        flagsDefault = prefs.getString("erect", "");
        expectedToken = prefs.getString("across", "");

        // Uses "erect" when "syndrome" is absent. Whichever value is used must be a decimal
        // integer, or onCreate throws NumberFormatException. The result becomes the flags on
        // RateListener's listing intent.
        intentFlags = Integer.parseInt(prefs.getString("syndrome", flagsDefault));

        getSharedPreferences("kulbhushan", MODE_PRIVATE)
                .edit().putString("outputs", outputValue).apply();

        String json = prefs.getString("nabhas", "");
        // This local hides the field of the same name. The rest of onCreate uses the parsed
        // config, not the blank one.
        AdConfig savedConfig = new Gson().fromJson(json, AdConfig.class);

        adhitaCount = prefs.getLong("adhita", 0);
        nityagopalCount = prefs.getLong("nityagopal", 0);
        stimulateCount = prefs.getLong("stimulate", 0);
        monksCount = prefs.getLong("monks", 0);
        tabsCount = prefs.getLong("tabs", 0);
        pimpCount = prefs.getLong("pimp", 0);
        ratePromptCount = prefs.getLong("veera", 0);

        setContentView(R.layout.activists);

        rateButton = findViewById(R.id.abdul);
        rateButton.setText(prefs.getString("stairs", ""));
        dismissButton = findViewById(R.id.fateen);
        dismissButton.setText(prefs.getString("talin", ""));

        rateButton.setOnClickListener(new RateListener(this));

        dismissButton.setOnClickListener(new DismissListener(this));

        Button closeButton = findViewById(R.id.discretion);
        RatingBar rateBar = findViewById(R.id.their);

        rateBar.setVisibility(View.GONE);

        closeButton.setOnClickListener(new CloseListener(this));

        if (savedConfig.netware31 == null) savedConfig.netware31 = empty;

        AdManager.init(this);

        int presentFlag = 0;

        // netware31 holds the limits for the unitIdE interstitial.
        ConfigParser currentLimits = new ConfigParser(savedConfig.netware31);

        // The same three-stage gate as in pres. Here a pass only sets presentFlag instead of
        // loading at once, because the rating branch below needs to know whether an ad is due.
        if (AdManager.getShowCount(this, unitIdE) < currentLimits.firstValue &&
                AdManager.getClickCount(this, unitIdE) < currentLimits.secondValue) {

            if (prefs.getLong("pimp", 0) < 1 && prefs.getBoolean("getaway", false)) {

                if (AdManager.shouldShowAd(this, unitIdE, currentLimits.fourthValue,
                        currentLimits.fifthValue, currentLimits.sixthValue)) {

                    presentFlag = 1;

                }

            }

        }

        // The rating bar appears only when the aggregate unit has never been shown, no ad is due,
        // the store was never opened from here, and fewer than five forced prompts have happened.
        // For example, a ratePromptCount of 4 still qualifies, while 5 falls through to the
        // "screaming" text.
        if (AdManager.getShowCount(this, aggregateKey) == 0 && presentFlag == 0 &&
                pimpCount < 1 && ratePromptCount < 5) {

            ((TextView) findViewById(R.id.ahijit)).setText(prefs.getString("mrityunjay", ""));

            rateBar.setVisibility(View.VISIBLE);

            // The config is read again, and from here on currentLimits holds the netware32 limits.
            json = prefs.getString("nabhas", "");

            savedConfig = new Gson().fromJson(json, AdConfig.class);

            if (savedConfig.netware32 == null) savedConfig.netware32 = empty;

            currentLimits = new ConfigParser(savedConfig.netware32);

            // && binds tighter than ||, so the forced layout applies when either the first three
            // conditions all hold or both counter tests hold. For example, stimulate 10 and monks
            // 6 (sum 16) with adhita 1 and nityagopal 1 (sum 2) qualify whatever the token is.
            if ((!prefs.getBoolean("getaway", false) || AdManager.getShowCount(this, aggregateKey) == 0) &&
                    adhitaCount + nityagopalCount > savedConfig.explosive &&
                    savedConfig.naasih.equals(expectedToken) ||
                    (stimulateCount + monksCount > 15 && adhitaCount + nityagopalCount > 1)) {

                // Hides the dismiss button and centres the rate button. ALIGN_PARENT_RIGHT is
                // cleared before CENTER_IN_PARENT is added so the two rules don't conflict.
                findViewById(R.id.fateen).setVisibility(View.GONE);
                Button rate = findViewById(R.id.abdul);
                RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) rate.getLayoutParams();

                parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                parms.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rate.setLayoutParams(parms);
                // "veera" is incremented both in storage and in memory, so a later check in this
                // same instance sees the new count.
                editor = prefs.edit();
                editor.putLong("veera", prefs.getLong("veera", 0) + 1);
                editor.apply();
                prefs = getSharedPreferences("kulbhushan", MODE_PRIVATE);

                ratePromptCount = ratePromptCount + 1;
            }
        } else {

            ((TextView) findViewById(R.id.ahijit)).setText(prefs.getString("screaming", ""));

        }

        ((TextView) findViewById(R.id.lambert)).setText(prefs.getString("monitored", ""));
        ((TextView) findViewById(R.id.splitting)).setText(prefs.getString("sells", ""));

        // presentFlag can only be set when the rating branch was skipped, so currentLimits here is
        // still the netware31 parser the flag was computed from.
        if (presentFlag != 0) {

            AdManager.setNetwork(currentLimits.seventhText);

            AdManager.loadInterstitialAd(currentLimits.eighthText, this, currentLimits.thirdValue, unitIdE);

        }

        // Preloads the unitIdF ad under the netware32 limits. Showing it is left to
        // DismissListener, and onResume reloads it.
        if (savedConfig.netware32 == null) savedConfig.netware32 = empty;

        currentLimits = new ConfigParser(savedConfig.netware32);

        if (AdManager.getShowCount(this, unitIdF) < currentLimits.firstValue &&
                AdManager.getClickCount(this, unitIdF) < currentLimits.secondValue) {

            if (prefs.getLong("pimp", 0) < 1 && prefs.getBoolean("getaway", false)) {

                AdManager.setNetwork(currentLimits.seventhText);

                AdManager.loadAd(currentLimits.eighthText, this, unitIdF);

            }

        }

    }

    /**
     * Finishes the activity it was given, nothing more.
     */
    class CloseListener implements View.OnClickListener {

        final shiromani activity;

        CloseListener(shiromani activity) {

            this.activity = activity;

        }

        @Override
        public void onClick(View v) {

            activity.finish();

        }

    }

    class DismissListener implements View.OnClickListener {

        final shiromani activity;

        DismissListener(shiromani activity) {

            this.activity = activity;

        }

        @Override
        public void onClick(View v) {

            // Reads the config at click time. Every branch that cannot show an ad finishes the
            // activity, so a tap either starts the ad flow or closes the prompt.
            String json = prefs.getString("nabhas", "");

            AdConfig savedConfig = new Gson().fromJson(json, AdConfig.class);

            if (savedConfig.netware32 == null) savedConfig.netware32 = empty;

            ConfigParser currentLimits = new ConfigParser(savedConfig.netware32);

            if (AdManager.getShowCount(activity, unitIdF) < currentLimits.firstValue &&
                    AdManager.getClickCount(activity, unitIdF) < currentLimits.secondValue) {

                if (prefs.getLong("pimp", 0) < 1 && prefs.getBoolean("getaway", false)) {

                    if (AdManager.shouldShowAd(activity, unitIdF, currentLimits.fourthValue,
                            currentLimits.fifthValue, currentLimits.sixthValue)) {

                        // isAdReady reports whether the preload from onCreate or onResume has
                        // finished. startAdFlow receives the third limit and the unit id, and this
                        // branch leaves the activity open.
                        if (AdManager.isAdReady(activity)) {

                            AdManager.startAdFlow(activity, currentLimits.thirdValue, unitIdF);

                        } else {

                            activity.finish();

                        }

                    } else {

                        activity.finish();

                    }

                } else {

                    activity.finish();

                }

            } else {

                activity.finish();

            }

        }

    }

    class RateListener implements View.OnClickListener {

        /**
         * Parsed once, when onCreate builds the listener, so a later change to "nabhas" is not
         * seen by this listener.
         */
        AdConfig config = new Gson().fromJson(prefs.getString("nabhas", ""), AdConfig.class);

        final shiromani activity;

        RateListener(shiromani activity) {

            this.activity = activity;

        }

        @Override
        public void onClick(View v) {

            // Prompting is over once the aggregate unit has been shown, the store has been opened
            // from here, or five prompts have been counted. The else branch handles the first trip
            // to the store.
            if (AdManager.getShowCount(activity, aggregateKey) != 0 ||
                    activity.pimpCount >= 1 ||
                    activity.ratePromptCount >= 5) {

                // Evaluated as (even counter sum && schooling equals inviteKeyword) || schooling
                // equals photoKeyword. For example, a sum of 3 with an invite match goes to pres,
                // while a photo match opens the listing whatever the sum is.
                if (((activity.adhitaCount + activity.nityagopalCount) % 2 == 0) &&
                        config.schooling.toLowerCase().equals(inviteKeyword) ||
                        config.schooling.toLowerCase().equals(photoKeyword)) {

                    Intent go = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(moreAppsUrl + activity.prefs.getString("portraits", "")));

                    go.addFlags(intentFlags);

                    try {

                        // "outputs" is set to listingOutput before launching, so when the user
                        // returns, onResume compares that marker instead of outputValue.
                        getSharedPreferences("kulbhushan", MODE_PRIVATE).edit()
                                .putString("outputs", listingOutput).apply();

                        activity.startActivity(go);

                    } catch (ActivityNotFoundException anfe) {

                        activity.finish();

                    }

                } else {

                    activity.startActivity(new Intent(activity, pres.class));

                }

            } else {

                try {

                    // "pimp" is incremented only after openStore returns normally. If openStore
                    // throws ActivityNotFoundException, the activity finishes and the counter is
                    // left unchanged.
                    openStore(activity, activity.getPackageName());

                    activity.editor = activity.prefs.edit();
                    activity.editor.putLong("pimp", activity.prefs.getLong("pimp", 0) + 1);
                    activity.editor.apply();

                    prefs = getSharedPreferences("kulbhushan", MODE_PRIVATE);

                    activity.pimpCount = activity.pimpCount + 1;

                } catch (ActivityNotFoundException anfe) {

                    activity.finish();

                }

            }

        }

    }

    @Override
    protected void onDestroy() {

        // Leaves "outputs" holding this screen's own marker as the activity goes away.
        getSharedPreferences("kulbhushan", MODE_PRIVATE)
                .edit().putString("outputs", outputValue).apply();

        super.onDestroy();

    }

    @Override
    protected void onResume() {

        super.onResume();

        resumeCount = resumeCount + 1;

        // Skips the resume that follows onCreate; the check applies only when coming back from
        // another screen.
        if (resumeCount > 1) {

            boolean permitted = false;

            if (resumeCount > 1) {

                // Three markers allow staying open: delayOutput; adOutput, but only when
                // AdManager.adKey equals unitIdE; and outputValue. Any other value in "outputs"
                // closes the activity.
                if (getSharedPreferences("kulbhushan", MODE_PRIVATE)
                        .getString("outputs", "").equals(delayOutput)) {

                    permitted = true;

                } else if (getSharedPreferences("kulbhushan", MODE_PRIVATE)
                        .getString("outputs", "").equals(adOutput)) {

                    if (AdManager.adKey.equals(unitIdE)) {

                        permitted = true;

                    }

                } else if (getSharedPreferences("kulbhushan", MODE_PRIVATE)
                        .getString("outputs", "").equals(outputValue)) {

                    permitted = true;

                }

            }

            if (permitted) {

                String json = prefs.getString("nabhas", "");
                AdConfig savedConfig = new Gson().fromJson(json, AdConfig.class);

                if (savedConfig.netware32 == null) savedConfig.netware32 = empty;

                ConfigParser currentLimits = new ConfigParser(savedConfig.netware32);

                if (AdManager.getShowCount(this, unitIdF) < currentLimits.firstValue &&
                        AdManager.getClickCount(this, unitIdF) < currentLimits.secondValue) {

                    if (prefs.getLong("pimp", 0) < 1 && prefs.getBoolean("getaway", false)) {

                        if (AdManager.isAdReady(this)) {

                            // An ad that is ready but was loaded for another key (attemptKey
                            // differs) is destroyed and replaced by a load for unitIdF. A ready
                            // unitIdF ad is kept.
                            if (!AdManager.attemptKey.equals(unitIdF)) {

                                AdManager.destroyAds(this);

                                AdManager.setNetwork(currentLimits.seventhText);

                                AdManager.loadAd(currentLimits.eighthText, this, unitIdF);

                            }

                        } else {

                            AdManager.setNetwork(currentLimits.seventhText);

                            AdManager.loadAd(currentLimits.eighthText, this, unitIdF);

                        }

                    }

                }

            }

            // Both branches reset "outputs" to this screen's marker, so the next resume starts
            // from that value.
            if (!permitted) {

                getSharedPreferences("kulbhushan", MODE_PRIVATE)
                        .edit().putString("outputs", outputValue).apply();

                finish();

            } else {

                getSharedPreferences("kulbhushan", MODE_PRIVATE)
                        .edit().putString("outputs", outputValue).apply();

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ad results are handed to AdManager, and super is not called.
        AdManager.onAdActivityResult(requestCode, resultCode, data);
    }

    // Opens the id in the preferred store app if installed, otherwise through the web URL.
    public void openStore(Context context, String url) {

        // marketUrl and the id are concatenated as plain strings, just as in pres.openStore.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl + url));

        final PackageManager pm = context.getPackageManager();

        boolean launched = false;

        for (final ResolveInfo app : pm.queryIntentActivities(intent, 0)) {

            if (app.activityInfo.applicationInfo.packageName.equals(marketPackage)) {

                final ActivityInfo appInfo = app.activityInfo;
                final ComponentName application = new ComponentName(
                        appInfo.applicationInfo.packageName,
                        appInfo.name
                );

                // NEW_TASK allows a non-Activity context, and the pinned component skips the
                // chooser.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(application);

                context.startActivity(intent);
                launched = true;
                break;

            }

        }
        // Falls back to webUrl. If nothing handles it, ActivityNotFoundException reaches the
        // caller, which RateListener catches.
        if (!launched) {

            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(webUrl + url));

            context.startActivity(intent);

        }

    }

}
