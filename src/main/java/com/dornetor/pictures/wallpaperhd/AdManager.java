/*
 * Shows full-screen interstitial ads from AdMob, Facebook Audience Network or Unity Ads, picking
 * the network by comparing the value given to setNetwork with network names that init reads from
 * the "kulbhushan" SharedPreferences file. There are two slots. loadInterstitialAd fills a primary
 * slot that is shown once it loads: Facebook and Unity show it directly, and AdMob goes through
 * onAdReady. loadAd preloads an alternate slot that isAdReady checks and startAdFlow later shows.
 * showPendingAd, reached directly or after TimedMessageActivity returns through
 * onAdActivityResult, uses the static readyToShow flag to choose which slot to show. All state is
 * static and shared, per-day show and click counters live in the same preferences file, and init
 * and setNetwork must run before loading or counting.
 */
package com.dornetor.pictures.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdManager {

    /**
     * Primary-slot Unity game id and placement, split from the "#"-joined id in
     * loadInterstitialAd; each Unity load resets both to empty first, and isAdReady also clears
     * them.
     */
    public static String unityGameId = "";
    public static String unityPlacement = "";
    /**
     * Alternate-slot Unity ids set by loadAd; showPendingAd shows unityPlacementAlt whenever
     * readyToShow is false.
     */
    public static String unityGameIdAlt = "";
    public static String unityPlacementAlt = "";
    /**
     * Key passed to the most recent startAdFlow or onAdReady call.
     */
    public static String adKey;
    public static com.google.android.gms.ads.InterstitialAd admobInterstitialAlt;
    /**
     * Context of the activity given to the latest load; listener callbacks use it for their toasts
     * after the load call has returned.
     */
    private static Context activityContext;
    /**
     * Set true by onAdReady and false by startAdFlow; showPendingAd reads it to show the primary
     * slot (true) or the alternate slot (false), so the last of those two calls decides.
     */
    private static boolean readyToShow;
    private static Activity currentActivity;
    /**
     * Activity that called startAdFlow; TimedMessageActivity is started from it so that this
     * activity's onActivityResult receives the outcome.
     */
    private static Activity pendingActivity;
    private static Context appContext;
    /**
     * Starts at zero in init and is incremented by every load call; isAdReady reports false while
     * it is still zero.
     */
    private static int loadCount;
    private static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private static InterstitialAd fbInterstitial;
    private static InterstitialAd fbInterstitialAlt;
    /**
     * Stored lower-cased by setNetwork and compared with equals, which is case-sensitive, so a
     * network name stored in preferences with capitals never matches.
     */
    private static String network;
    /**
     * Reassigned by almost every method and by the click listeners; showPendingAd has no activity
     * argument and uses whichever instance was set last, all of them opened on the "kulbhushan"
     * file.
     */
    private static SharedPreferences prefs;
    private static AdRequest adRequest;
    /**
     * Request code for TimedMessageActivity, parsed from preferences in init; onAdActivityResult
     * ignores results that carry any other code.
     */
    private static int adRequestCode;
    private static String errorSuffix;
    private static String emptyText;
    private static String selectedDefault;
    private static String facebookName;
    private static String admobName;
    private static String unityName;
    /**
     * Removed from java.sql.Date text, so yyyy-mm-dd becomes yyyymmdd inside the per-day counter
     * keys; it stays null until init runs.
     */
    private static String dateSeparator;

    public static void setNetwork(String value) {
        // A null value throws NullPointerException here; later load calls compare this lower-cased
        // value against the names read in init.
        network = value.toLowerCase();
    }

    public static void init(Activity current) {
        // facebookName doubles as the "already initialised" marker: a missing "penalties" entry
        // still yields the non-null empty string, so the block runs only on the first call and
        // later calls keep the first values.
        if (facebookName == null) {
            prefs = current.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
            loadCount = 0;
            emptyText = "";
            errorSuffix = prefs.getString("refuse", emptyText);
            selectedDefault = prefs.getString("aadi", emptyText);
            facebookName = prefs.getString("penalties", emptyText);
            admobName = prefs.getString("whites", emptyText);
            unityName = prefs.getString("rajan", emptyText);
            // Parses the "selected" entry, falling back to the string stored under "aadi"; if both
            // are missing the empty string reaches parseInt and a NumberFormatException leaves
            // init, and because facebookName is already set, later init calls will not retry.
            adRequestCode = Integer.parseInt(prefs.getString("selected", selectedDefault));
            dateSeparator = "-";
        }
    }

    public static long getShowCount(Activity current, String key) {
        // Key is "designers", then the day as yyyymmdd, then the caller's key, so each counter
        // restarts at zero when the date changes; startAdFlow and onAdReady write these counts.
        String tmpKey  = "designers" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyText) + key;
        prefs = current.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
        return prefs.getLong(tmpKey, 0);
    }

    /**
     * Reads the per-day click counter that the ad listeners increment under the same "anjasa" +
     * yyyymmdd + key pattern.
     */
    public static long getClickCount(Activity current, String key) {
        String tmpKey  = "anjasa" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyText) + key;
        prefs = current.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
        return prefs.getLong(tmpKey, 0);
    }

    /**
     * Counts one more request for key and decides whether an ad is due. Example with value=2,
     * cycle=3: calls 1 and 2 return false, and calls 3, 6 and 9 return true because count-value-1
     * is 0, 3 and 6. Null arguments fail on unboxing, and a cycle of zero throws
     * ArithmeticException once the count passes value.
     */
    public static Boolean shouldShowAd(Activity current, String key, Long value, Long cycle, Long max) {
        prefs = current.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
        SharedPreferences.Editor edits = prefs.edit();

        // The request counter is persisted before the test, so every call advances it, whether or
        // not it returns true.
        String tmpKey  = "succeeding" + key;
        Long tmpValue  = prefs.getLong(tmpKey, 0);
        tmpValue++;
        edits.putLong(tmpKey, tmpValue);

        edits .apply();

        prefs = current.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
        // The cap is checked against the all-time count stored under "knowingly" + key; this key
        // has no date in it, unlike the daily "anjasa" counters.
        Long tmpClicks  = prefs.getLong("knowingly" + key, 0);

        Long tmpTestValue = tmpValue;
        tmpTestValue -= value;
        tmpTestValue--;
        // The && short-circuits, so the modulo only runs once the count has passed value.
        if (
                (tmpValue > value) &&
                        (tmpTestValue % cycle == 0) &&
                        (tmpClicks < max)
                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the primary slot for the current network; id is an ad unit id, a Facebook placement id
     * or "gameId#placement" for Unity. delayId is passed on to onAdReady as its delay. Errors are
     * printed and, when the "compact" preference is true, also shown as toasts.
     */
    public static void loadInterstitialAd(final String id, final Activity current, final Long delayId, final String key) {
        prefs = current.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
        try{
            AdManager.currentActivity = current;
            activityContext = current;
            // The AdMob and Facebook listeners credit clicks to their own load's key. The Unity
            // listener outlives its load, so it reads placementKey when it fires.
            placementKey = key;
            lastPlacement = key;
            // Lets isAdReady tell that at least one load has happened.
            loadCount++;
            // If setNetwork was never called, network is null and this throws a
            // NullPointerException, which the catch at the end reports.
            if (network.equals(admobName)) {
                // A new AdMob object replaces any earlier primary one on every call.
                admobInterstitial = new com.google.android.gms.ads.InterstitialAd(current);
                admobInterstitial.setAdUnitId(id);
                adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (admobInterstitial != null) {
                            // Hands over currentActivity, which is the activity of the most recent
                            // load of either slot when the ad finishes loading, not necessarily
                            // this call's activity.
                            AdManager.onAdReady(currentActivity, delayId, key);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // A click counts twice for today: once under this load's key and once
                        // under the key name read from the "destroying" preference.
                        SharedPreferences.Editor edits = prefs.edit();
                        String tmpDate = new Date(System.currentTimeMillis()).toString();
                        String tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + key;
                        edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                        tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + prefs.getString("destroying", emptyText);
                        edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                        edits.apply();
                        // Reopens the preferences from the latest activity so that later reads use
                        // that instance.
                        prefs = currentActivity.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        System.out.println(error + errorSuffix);
                        // Toasts only appear when the "compact" preference is true; otherwise the
                        // error is only printed.
                        if (prefs.getBoolean("compact", false)) {
                            Toast.makeText(activityContext, error + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                admobInterstitial.loadAd(adRequest);
            } else if (network.equals(facebookName)) {
                fbInterstitial = new InterstitialAd(current, id);
                fbInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        System.out.println(error.getErrorMessage());
                        if (prefs.getBoolean("compact", false)) {
                            Toast.makeText(activityContext, error.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (fbInterstitial != null) {
                            // Facebook's primary slot shows itself as soon as it loads, without
                            // going through onAdReady, so no show is counted and readyToShow is
                            // left unchanged.
                            fbInterstitial.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Counted the same way as the AdMob click above, under this load's key and
                        // the "destroying" key.
                        SharedPreferences.Editor edits = prefs.edit();
                        String tmpDate = new Date(System.currentTimeMillis()).toString();
                        String tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + key;
                        edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                        tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + prefs.getString("destroying", emptyText);
                        edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                        edits.apply();
                        prefs = currentActivity.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }
                });
                fbInterstitial.loadAd();
            } else if (network.equals(unityName)) {
                // Example: "123#video" gives game id "123" and placement "video"; any id that does
                // not split into exactly two parts goes to the else branch below.
                String[] parts = id.split("#");
                unityGameId = "";
                unityPlacement = "";
                if (parts.length == 2) {
                    unityGameId = parts[0];
                    unityPlacement = parts[1];
                    // When the placement is already ready, initialisation is skipped and nothing
                    // is shown by this call.
                    if (!UnityAds.isReady(unityPlacement)) {
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {
                                // Unity may report readiness for other placements; only the
                                // primary placement set by the latest Unity load is shown.
                                if (placementId.equals(unityPlacement)) {
                                    UnityAds.show(currentActivity, unityPlacement);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                // COMPLETED and ERROR both add one to the click counters, read
                                // under placementKey at the time the listener fires; SKIPPED adds
                                // nothing.
                                if (result == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor edits = prefs.edit();
                                    String tmpDate = new Date(System.currentTimeMillis()).toString();
                                    String tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + placementKey;
                                    edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                                    tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + prefs.getString("destroying", emptyText);
                                    edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                                    edits.apply();
                                    prefs = currentActivity.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
                                } else if (result == UnityAds.FinishState.SKIPPED) {
                                } else if (result == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor edits = prefs.edit();
                                    String tmpDate = new Date(System.currentTimeMillis()).toString();
                                    String tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + placementKey;
                                    edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                                    tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + prefs.getString("destroying", emptyText);
                                    edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                                    edits.apply();
                                    prefs = currentActivity.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String string) {
                                System.out.println(string);
                                if (prefs.getBoolean("compact", false)) {
                                    Toast.makeText(activityContext, string, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("compact", false));
                    }
                } else {
                    // A malformed Unity id only produces the "mono" message, and only when
                    // "compact" is on.
                    if (prefs.getBoolean("compact", false)) {
                        Toast.makeText(activityContext, prefs.getString("mono", emptyText), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception ex) {
            // Catches failures from any branch, such as a null network or SDK exceptions, so the
            // caller never sees them.
            System.out.println(ex.getMessage());
            if (prefs.getBoolean("compact", false)) {
                Toast.makeText(activityContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static String placementKey;
    public static String attemptKey;
    public static String lastPlacement;
    /**
     * Preloads into the alternate slot without showing it. isAdReady reports on this slot, and
     * startAdFlow shows it. Its listeners credit clicks to this load's key, and Unity's, which
     * outlives its load, to attemptKey.
     */
    public static void loadAd(final String id, final Activity current, final String key) {
        prefs = current.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
        try{
            // Both load methods overwrite the shared activity fields, so the last load decides
            // which activity isAdReady and the AdMob listener use.
            AdManager.currentActivity = current;
            activityContext = current;
            attemptKey = key;
            lastPlacement = key;
            loadCount++;
            if (network.equals(admobName)) {
                admobInterstitialAlt = new com.google.android.gms.ads.InterstitialAd(current);
                admobInterstitialAlt.setAdUnitId(id);
                adRequest = new AdRequest.Builder().build();
                admobInterstitialAlt.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Same double click count as the primary slot, keyed to this load's key
                        // and to the "destroying" key.
                        SharedPreferences.Editor edits = prefs.edit();
                        String tmpDate = new Date(System.currentTimeMillis()).toString();
                        String tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + key;
                        edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                        tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + prefs.getString("destroying", emptyText);
                        edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                        edits.apply();
                        prefs = currentActivity.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        // Alternate-slot failures go to the Android log under the tag "absorb", as
                        // well as to a toast when "compact" is on.
                        Log.e("absorb", error + errorSuffix);
                        if (prefs.getBoolean("compact", false)) {
                            Toast.makeText(activityContext, error + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                admobInterstitialAlt.loadAd(adRequest);
            } else if (network.equals(facebookName)) {
                fbInterstitialAlt = new InterstitialAd(current, id);
                fbInterstitialAlt.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        Log.e("absorb", error.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("compact", false)) {
                            Toast.makeText(activityContext, error.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor edits = prefs.edit();
                        String tmpDate = new Date(System.currentTimeMillis()).toString();
                        String tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + key;
                        edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                        tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + prefs.getString("destroying", emptyText);
                        edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                        edits.apply();
                        prefs = currentActivity.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }
                });
                fbInterstitialAlt.loadAd();
            } else if (network.equals(unityName)) {
                String[] parts = id.split("#");
                unityGameIdAlt = "";
                unityPlacementAlt = "";
                // A malformed id here leaves both alternate Unity ids empty and shows no message.
                if (parts.length == 2) {
                    unityGameIdAlt = parts[0];
                    unityPlacementAlt = parts[1];
                    if (!UnityAds.isReady(unityPlacementAlt)) {
                        UnityAds.initialize(currentActivity, unityGameIdAlt, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                if (result == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor edits = prefs.edit();
                                    String tmpDate = new Date(System.currentTimeMillis()).toString();
                                    // attemptKey is read when the callback fires, so a completed
                                    // or failed ad is credited to the most recent loadAd key.
                                    String tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + attemptKey;
                                    edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                                    tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + prefs.getString("destroying", emptyText);
                                    edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                                    edits.apply();
                                    prefs = currentActivity.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
                                } else if (result == UnityAds.FinishState.SKIPPED) {
                                } else if (result == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor edits = prefs.edit();
                                    String tmpDate = new Date(System.currentTimeMillis()).toString();
                                    String tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + attemptKey;
                                    edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                                    tmpKey  = "anjasa" + tmpDate.replace(dateSeparator, emptyText) + prefs.getString("destroying", emptyText);
                                    edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                                    edits.apply();
                                    prefs = currentActivity.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String string) {
                                System.out.println(string);
                                if (prefs.getBoolean("compact", false)) {
                                    Toast.makeText(activityContext, string, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("compact", false));
                    }
                }
            } else {
                // Unlike loadInterstitialAd, the "mono" message here reports a network that
                // matches none of the three names, not a malformed id.
                if (prefs.getBoolean("compact", false)) {
                    SharedPreferences tmpPrefs = activityContext.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
                    Toast.makeText(activityContext, tmpPrefs.getString("mono", emptyText), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            Log.e("absorb", ex.getMessage() + errorSuffix);
            if (prefs.getBoolean("compact", false)) {
                Toast.makeText(activityContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only when a load has happened, the given activity has the same class name as
     * the latest loading activity, and the current network's alternate slot reports loaded. Null
     * arguments, an unknown network and any exception all give false.
     */
    public static boolean isAdReady(Activity current) {
        if (AdManager.currentActivity == null) {
            return false;
        } else if (current == null) {
            return false;
        }
        prefs = current.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
        String tmpActivity = current.getLocalClassName();
        // Compares class names, not instances, so a new instance of the same activity class still
        // passes.
        if (!AdManager.currentActivity.getLocalClassName().equals(tmpActivity)) {
            return false;
        } else {
            try {
                if (loadCount == 0) {
                    return false;
                } else if (network.equals(admobName)) {
                    if (admobInterstitialAlt == null) {
                        return false;
                    } else {
                        return admobInterstitialAlt.isLoaded();
                    }
                } else if (network.equals(facebookName)) {
                    if (fbInterstitialAlt == null) {
                        return false;
                    } else {
                        return fbInterstitialAlt.isAdLoaded();
                    }
                } else if (network.equals(unityName)) {
                    // For Unity this check also clears the primary game id and placement before
                    // asking about the alternate placement.
                    unityGameId = "";
                    unityPlacement = "";
                    return UnityAds.isReady(unityPlacementAlt);
                } else {
                    // An unknown network returns false and, when "compact" is on, shows the "mono"
                    // message.
                    if (prefs.getBoolean("compact", false)) {
                        Toast.makeText(current, prefs.getString("mono", emptyText), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            } catch (Exception ex) {
                Log.e("absorb", ex.getMessage() + errorSuffix);
                if (prefs.getBoolean("compact", false)) {
                    Toast.makeText(current, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        }
    }

    /**
     * Counts one show for requestKey and then shows the alternate slot, right away when delay is
     * zero or after TimedMessageActivity returns OK. If no load has set currentActivity, the
     * class-name check throws and the catch reports it.
     */
    public static void startAdFlow(Activity current, long delay, String requestKey) {
        prefs = current.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
        // Clearing the flag makes showPendingAd pick the alternate slots loaded by loadAd.
        readyToShow = false;
        try {
            pendingActivity = current;
            appContext = current.getApplicationContext();
            String tmpActivity = current.getLocalClassName();
            // A different activity class from the loading one gets only the "octave" message, and
            // nothing is counted or shown.
            if (!AdManager.currentActivity.getLocalClassName().equals(tmpActivity)) {
                if (prefs.getBoolean("compact", false)) {
                    Toast.makeText(appContext, prefs.getString("octave", emptyText), Toast.LENGTH_LONG).show();
                }
            } else {
                adKey = requestKey;
                SharedPreferences.Editor edits = prefs.edit();
                String tmpDate = new Date(System.currentTimeMillis()).toString();
                String tmpKey  = "designers" + tmpDate.replace(dateSeparator, emptyText) + requestKey;
                // The show is counted here for today, under requestKey and under the "destroying"
                // key, before anything is displayed, so it counts even if the ad never appears.
                edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                tmpKey  = "designers" + tmpDate.replace(dateSeparator, emptyText) + prefs.getString("destroying", emptyText);
                edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
                edits .apply();
                prefs = current.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
                // With a nonzero delay, the ad waits until TimedMessageActivity returns RESULT_OK
                // with adRequestCode. The host activity must forward onActivityResult to
                // onAdActivityResult, or the ad is never shown.
                if (delay != 0) {
                    Intent i = new Intent(appContext, TimedMessageActivity.class);
                    // The delay goes in the "liberal" extra and the "dwarakaa" preference text in
                    // the "dwarakaa" extra.
                    i.putExtra("liberal", delay);
                    i.putExtra("dwarakaa", prefs.getString("dwarakaa", emptyText));
                    pendingActivity.startActivityForResult(i, adRequestCode);
                } else {
                    showPendingAd();
                }
            }
        } catch (Exception ex) {
            Log.e("absorb", ex.getMessage() + errorSuffix);
            if (prefs.getBoolean("compact", false)) {
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called by the AdMob primary listener once its ad has loaded. It counts a show for requestKey
     * and then shows the primary slot, at once when delay is zero or after TimedMessageActivity.
     */
    public static void onAdReady(Activity current, long delay, String requestKey) {
        prefs = current.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
        // Setting the flag makes the next showPendingAd pick the primary slots from
        // loadInterstitialAd.
        readyToShow = true;
        try {
            adKey = requestKey;
            SharedPreferences.Editor edits = prefs.edit();
            String tmpDate = new Date(System.currentTimeMillis()).toString();
            String tmpKey  = "designers" + tmpDate.replace(dateSeparator, emptyText) + requestKey;
            edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
            tmpKey  = "designers" + tmpDate.replace(dateSeparator, emptyText) + prefs.getString("destroying", emptyText);
            edits.putLong(tmpKey, 1 + prefs.getLong(tmpKey, 0));
            edits.apply();
            prefs = current.getSharedPreferences("kulbhushan", Context.MODE_PRIVATE);
            if (delay != 0) {
                // Copies the "dutch" text into "outputs" before the timed screen; showPendingAd
                // later overwrites "outputs" with the "knee" text.
                prefs.edit().putString("outputs", prefs.getString("dutch", emptyText)).apply();
                Intent i = new Intent(activityContext, TimedMessageActivity.class);
                i.putExtra("liberal", delay);
                i.putExtra("dwarakaa", prefs.getString("dwarakaa", emptyText));
                // Started from currentActivity rather than pendingActivity, so that activity must
                // forward its onActivityResult to onAdActivityResult.
                AdManager.currentActivity.startActivityForResult(i, adRequestCode);
            } else {
                showPendingAd();
            }
        } catch (Exception ex) {
            // Failures are not logged here; they only surface as a toast when "compact" is on.
            if (prefs.getBoolean("compact", false)) {
                Toast.makeText(activityContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Releases both slots of the current network; a null network makes this a no-op.
     */
    public static void destroyAds(Activity current) {
        try{
            if (network != null) {
                if (network.equals(admobName)) {
                    if (admobInterstitialAlt != null) {
                        // AdMob objects here are only dropped by nulling the references, with no
                        // destroy call.
                        admobInterstitialAlt = null;
                    }
                    if (admobInterstitial != null) {
                        admobInterstitial = null;
                    }
                } else if (network.equals(facebookName)) {
                    if (fbInterstitialAlt != null) {
                        // Facebook objects are destroyed but the fields keep their references.
                        fbInterstitialAlt.destroy();
                    }
                    if (fbInterstitial != null) {
                        fbInterstitial.destroy();
                    }
                } else if (network.equals(unityName)) {
                    // Unity ads need no cleanup here
                } else {
                    // An unrecognised network only produces the "mono" message when "compact" is
                    // on.
                    if (prefs.getBoolean("compact", false)) {
                        Toast.makeText(current, prefs.getString("mono", emptyText), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("absorb", ex.getMessage());
            if (prefs.getBoolean("compact", false)) {
                Toast.makeText(current, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the pending ad only for TimedMessageActivity's request code with RESULT_OK; a
     * cancelled or other result leaves the slot loaded and shows nothing.
     */
    static void onAdActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == adRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showPendingAd();
            }
        }
    }

    /**
     * Shows the slot chosen by readyToShow for the current network. A null slot is skipped without
     * any message, and errors are logged under "absorb".
     */
    static void showPendingAd() {
        try {
            // The "knee" text is copied into "outputs" just before each show.
            String tmpKey = prefs.getString("knee", emptyText);
            if (network.equals(admobName)) {
                if (readyToShow) {
                    if (admobInterstitial != null) {
                        prefs.edit().putString("outputs", tmpKey).apply();
                        admobInterstitial.show();
                    }
                } else {
                    if (admobInterstitialAlt != null) {
                        prefs.edit().putString("outputs", tmpKey).apply();
                        admobInterstitialAlt.show();
                    }
                }
            } else if (network.equals(facebookName)) {
                if (readyToShow) {
                    if (fbInterstitial != null) {
                        prefs.edit().putString("outputs", tmpKey).apply();
                        fbInterstitial.show();
                    }
                } else {
                    if (fbInterstitialAlt != null) {
                        prefs.edit().putString("outputs", tmpKey).apply();
                        fbInterstitialAlt.show();
                    }
                }
            } else if (network.equals(unityName)) {
                if (readyToShow) {
                    prefs.edit().putString("outputs", tmpKey).apply();
                    // Unity is asked to show the placement without a readiness check here.
                    UnityAds.show(currentActivity, unityPlacement);
                } else {
                    prefs.edit().putString("outputs", tmpKey).apply();
                    UnityAds.show(currentActivity, unityPlacementAlt);
                }
            } else {
                if (prefs.getBoolean("compact", false)) {
                    // Unknown networks show the "mono" message, using the application context
                    // saved by startAdFlow.
                    Toast.makeText(appContext, prefs.getString("mono", emptyText), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            Log.e("absorb", ex.getMessage());
            if (prefs.getBoolean("compact", false)) {
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
