/*
 * Shows a screen of eight promoted entries whose titles, captions and store ids all come from the
 * "kulbhushan" preferences, and it may load an interstitial ad when it opens. Each image opens its
 * entry through openStore, which prefers the store app named by marketPackage and falls back to a
 * web URL. onCreate also writes its own marker value to the shared "outputs" key, which
 * shiromani.onResume reads to decide whether to stay open when the user comes back to it. Whether
 * an ad loads depends on AdManager show and click counters, checked against limits parsed from the
 * JSON config under "nabhas". The share menu item sends webUrl followed by this app's package
 * name.
 */
package com.dornetor.pictures.wallpaperhd;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

public class pres extends Activity {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Each of these is read once in onCreate from a string preference that defaults to the empty
     * string, so a missing key gives blank text or an empty URL prefix, never null.
     */
    String outputValue;
    String unitIdG;
    String marketUrl;
    String webUrl;
    String listingsValue;
    String dryerValue;
    String marketPackage;
    String shareType;
    String maximizeValue;
    String empty;

    /**
     * Only finishes the activity. It is public and takes a View, which is the signature Android
     * needs for a click handler named in XML.
     */
    public void exits(View view) {

        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.yadaspati);

        // The close control only finishes the activity. It does not touch preferences or ads.
        findViewById(R.id.flash).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        finish();

                    }

                }

        );

        // All screen text and link targets live in this private preference file. The rating
        // activity in this package reads and writes the same file, so these keys are shared state.
        prefs = getSharedPreferences("kulbhushan", MODE_PRIVATE);

        empty = "";

        outputValue = prefs.getString("divakar", empty);
        unitIdG = prefs.getString("kyrgyzstan", empty);
        marketUrl = prefs.getString("simplified", empty);
        webUrl = prefs.getString("best", empty);
        listingsValue = prefs.getString("listings", empty);
        dryerValue = prefs.getString("dryer", empty);
        marketPackage = prefs.getString("jaidayal", empty);
        shareType = prefs.getString("tooth", empty);
        maximizeValue = prefs.getString("maximize", empty);

        // Stamps the shared "outputs" key with this screen's marker ("divakar"). When the user
        // returns, shiromani.onResume compares "outputs" against its own markers to decide whether
        // to stay open or finish.
        getSharedPreferences("kulbhushan", MODE_PRIVATE)
                .edit().putString("outputs", outputValue).apply();

        ((TextView) findViewById(R.id.cases))
                .setText(prefs.getString("saras", empty));

        ((TextView) findViewById(R.id.docket))
                .setText(prefs.getString("hustler", empty));

        // The caption below this image reads "westfield", the same key every entry uses, so all
        // eight captions match. Only the title key and the store id differ from entry to entry.
        ImageView sociologyView = findViewById(R.id.sociology);

        ((TextView) findViewById(R.id.accurate))
                .setText(prefs.getString("westfield", empty));

        // Each image passes its own preference id to openStore, which puts marketUrl or webUrl in
        // front of it. The id is read at click time, so a preference change made after onCreate is
        // still picked up.
        sociologyView.setOnClickListener(new View.OnClickListener() {

                                             @Override
                                             public void onClick(View v) {

                                                 openStore(pres.this,
                                                         prefs.getString("lunar", empty));

                                             }

                                         }

        );

        ((TextView) findViewById(R.id.sending))
                .setText(prefs.getString("gong", empty));

        ImageView observeView = findViewById(R.id.observe);

        ((TextView) findViewById(R.id.wording))
                .setText(prefs.getString("westfield", empty));

        observeView.setOnClickListener(new View.OnClickListener() {

                                           @Override
                                           public void onClick(View v) {

                                               openStore(pres.this,
                                                       prefs.getString("anderson", empty));

                                           }

                                       }

        );

        ((TextView) findViewById(R.id.gasoline))
                .setText(prefs.getString("pier", empty));

        ImageView costingView = findViewById(R.id.costing);

        ((TextView) findViewById(R.id.tidy))
                .setText(prefs.getString("westfield", empty));

        costingView.setOnClickListener(new View.OnClickListener() {

                                           @Override
                                           public void onClick(View v) {

                                               openStore(pres.this,
                                                       prefs.getString("envelope", empty));

                                           }

                                       }

        );

        ((TextView) findViewById(R.id.remain))
                .setText(prefs.getString("zach", empty));

        ImageView noraView = findViewById(R.id.nora);

        ((TextView) findViewById(R.id.framing))
                .setText(prefs.getString("westfield", empty));

        noraView.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            openStore(pres.this,
                                                    prefs.getString("freeze", empty));

                                        }

                                    }

        );

        ((TextView) findViewById(R.id.amplifiers))
                .setText(prefs.getString("ecosystems", empty));

        ImageView continentView = findViewById(R.id.continent);

        ((TextView) findViewById(R.id.dixie))
                .setText(prefs.getString("westfield", empty));

        continentView.setOnClickListener(new View.OnClickListener() {

                                             @Override
                                             public void onClick(View v) {

                                                 openStore(pres.this,
                                                         prefs.getString("obligated", empty));

                                             }

                                         }

        );

        ((TextView) findViewById(R.id.oha))
                .setText(prefs.getString("solve", empty));

        ImageView asnblockView = findViewById(R.id.asnblock);

        ((TextView) findViewById(R.id.clutch))
                .setText(prefs.getString("westfield", empty));

        asnblockView.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                openStore(pres.this,
                                                        prefs.getString("sulekh", empty));

                                            }

                                        }

        );

        ((TextView) findViewById(R.id.come))
                .setText(prefs.getString("bloomberg", empty));

        ImageView plausibleView = findViewById(R.id.plausible);

        ((TextView) findViewById(R.id.beech))
                .setText(prefs.getString("westfield", empty));

        plausibleView.setOnClickListener(new View.OnClickListener() {

                                             @Override
                                             public void onClick(View v) {

                                                 openStore(pres.this,
                                                         prefs.getString("strong", empty));

                                             }

                                         }

        );

        ((TextView) findViewById(R.id.largest))
                .setText(prefs.getString("hardware", empty));

        ImageView yaalvendanView = findViewById(R.id.yaalvendan);

        ((TextView) findViewById(R.id.restoring))
                .setText(prefs.getString("westfield", empty));

        yaalvendanView.setOnClickListener(new View.OnClickListener() {

                                              @Override
                                              public void onClick(View v) {

                                                  openStore(pres.this,
                                                          prefs.getString("boat", empty));

                                              }

                                          }

        );

        // Set in code after inflation, so it overrides any background the layout declares.
        findViewById(R.id.mainLL)
                .setBackgroundColor(Color.BLACK);

        // Needs "nabhas" to hold a JSON object. Gson returns null for empty input, and savedConfig
        // is dereferenced straight away.
        String json = prefs.getString("nabhas", empty);

        AdConfig savedConfig = new Gson().fromJson(json, AdConfig.class);

        // A missing netware41 field becomes the empty string, so ConfigParser always receives a
        // non-null spec.
        if (savedConfig.netware41 == null) savedConfig.netware41 = empty;

        // AdManager is initialised before any of its counters are read below.
        AdManager.init(this);

        ConfigParser currentLimits = new ConfigParser(savedConfig.netware41);

        // First ad gate: the unit's show count must be below the first parsed limit and its click
        // count below the second. For example, with limits 3 and 1, a unit shown twice and never
        // clicked passes, while one shown three times does not.
        if (AdManager.getShowCount(this, unitIdG) < currentLimits.firstValue &&
                AdManager.getClickCount(this, unitIdG) < currentLimits.secondValue) {

            // Second gate: "pimp" counts store visits made from the rating prompt in shiromani, so
            // even one such visit turns this ad off. The "getaway" flag must also be true.
            if (prefs.getLong("pimp", 0) < 1 && prefs.getBoolean("getaway", false)) {

                // Last gate: timing is left to AdManager, using the fourth to sixth parsed values.
                // Only when it agrees is the network chosen and the interstitial loaded, with the
                // eighth text, the third value and the unit id.
                if (AdManager.shouldShowAd(this, unitIdG, currentLimits.fourthValue,
                        currentLimits.fifthValue, currentLimits.sixthValue)) {

                    AdManager.setNetwork(currentLimits.seventhText);
                    AdManager.loadInterstitialAd(currentLimits.eighthText, this, currentLimits.thirdValue, unitIdG);

                }

            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.paranjay, menu);

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The share text is webUrl with this package name appended, so webUrl must end with
        // whatever prefix the package name needs. The MIME type comes from the "tooth" preference.
        if (id == R.id.action_share) {

            Intent shareIntent = new Intent();

            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, webUrl + getPackageName());
            shareIntent.setType(shareType);

            startActivity(shareIntent);

            return true;

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    // Opens the id in the preferred store app if installed, otherwise through the web URL.
    public void openStore(Context context, String url) {

        // The store URI is plain concatenation of marketUrl and the id, so marketUrl has to carry
        // any separator the id needs.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl + url));

        final PackageManager pm = context.getPackageManager();

        boolean launched = false;

        // Scans every activity that can handle the store URI and stops at the first one whose
        // package equals marketPackage.
        for (final ResolveInfo app : pm.queryIntentActivities(intent, 0)) {

            if (app.activityInfo.applicationInfo.packageName.equals(marketPackage)) {

                final ActivityInfo appInfo = app.activityInfo;
                // Pinning the component sends the intent straight to that store activity without a
                // chooser. NEW_TASK is needed because context may not be an Activity, and
                // CLEAR_TOP with RESET_TASK_IF_NEEDED bring the store's task forward in a fresh
                // state.
                final ComponentName application = new ComponentName(
                        appInfo.applicationInfo.packageName,
                        appInfo.name
                );

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(application);

                context.startActivity(intent);
                launched = true;
                break;

            }

        }

        // Runs when no store activity matched: the same id is appended to webUrl instead.
        // startActivity can still throw ActivityNotFoundException if nothing handles that URI.
        if (!launched) {

            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(webUrl + url));

            context.startActivity(intent);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwarded to AdManager without calling super, so ad flows started from this activity get
        // their results here.
        AdManager.onAdActivityResult(requestCode, resultCode, data);

    }

}
