/*
 * Tests ad placements end to end under Robolectric. Each test publishes a config whose netware
 * fields hold comma-separated placement strings, then launches the gallery. It checks shows by
 * counting "shown <id>" lines under the "ads" log tag through shows(), and by reading AdManager's
 * show and click counters. Those counters carry over between launches within a test, so each test
 * reads totals summed over all its loops.
 */
package com.dornetor.pictures.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Gallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AdsTest extends Screens {

    /**
     * Networks looped over by the per-network tests; each loop republishes and relaunches.
     */
    private static final String[] NETWORKS = {"admob", "facebook", "unity"};
    /**
     * Starts at 600 and is post-incremented by every publish, so each published config carries a
     * new timestamp. RemoteConfigTest shows that a timestamp unlike the stored one makes the
     * launch download and apply the remote config.
     */
    private static long published = 600;

    /** Publishes a config with these gallery placements, and launches the gallery on it. */
    private static hugo launchWith(String first, String second) {
        AdConfig config = config();
        // netware21 is the primary gallery placement and netware22 the alternate one.
        config.netware21 = first;
        config.netware22 = second;
        publish(config, published++);
        return launch().get();
    }

    private static String placement(String limits, String network, String id) {
        // Joins the numeric fields, network and unit id, prefixing Unity ids with "game#":
        // ("5,3,0,0,1,1000", "unity", "first-unity") gives
        // "5,3,0,0,1,1000,unity,game#first-unity".
        return limits + "," + network + "," + (network.equals("unity") ? "game#" : "") + id;
    }

    @Test
    public void primaryGalleryAdShowsOnceLoadedOnEachNetwork() {
        for (String network : NETWORKS) {
            // In these limits, 5 is the daily show limit and 0 the delay. The sixth value, 1000,
            // lies above any stored roll of 1 to 100, so the placement is never held back by its
            // ceiling.
            hugo gallery = launchWith(placement("5,3,0,0,1,1000", network, "first-" + network), "");
            // Exactly one show per network, logged under the id without the Unity prefix.
            assertEquals(network, 1, shows("first-" + network));
        }
        // AdMob's show is counted and marked; Unity's completed view counts as a click.
        hugo gallery = launch().get();
        // The extra launch only supplies a context for reading counters accumulated over all three
        // networks.
        assertEquals(1, AdManager.getShowCount(gallery, "gallery1"));
        assertEquals(1, AdManager.getClickCount(gallery, "gallery1"));
    }

    @Test
    public void alternateGalleryAdWaitsForGalleryViewsOnEachNetwork() {
        for (String network : NETWORKS) {
            hugo gallery = launchWith("", placement("5,3,0,0,1,1000", network, "second-" + network));
            // The alternate ad is already loaded at launch but held until the user browses
            // pictures.
            assertTrue(network, AdManager.isAdReady(gallery));
            assertEquals(network, 0, shows("second-" + network));

            Gallery pictures = gallery.findViewById(R.id.hell);
            // Cycles through positions 0 to 3 for at most 20 selections and stops once the show is
            // logged. idle() lets each selection's posted work run.
            for (int i = 0; i < 20 && shows("second-" + network) == 0; i++) {
                pictures.setSelection(i % 4);
                idle();
            }
            assertEquals(network, 1, shows("second-" + network));
            // The "outputs" preference records the last thing shown, here the ad.
            assertEquals("adshown", prefs().getString("outputs", ""));
        }
        hugo gallery = launch().get();
        // Unlike the primary placement, all three networks' shows are counted for the alternate
        // one, and in the total.
        assertEquals(3, AdManager.getShowCount(gallery, "gallery2"));
        assertEquals(3, AdManager.getShowCount(gallery, "total"));
        // only Unity's completed view counts as a click, credited to the alternate placement
        assertEquals(1, AdManager.getClickCount(gallery, "gallery2"));
        assertEquals(1, AdManager.getClickCount(gallery, "total"));
    }

    @Test
    public void leavingTheGalleryDestroysItsAds() {
        for (String network : new String[] {"admob", "facebook"}) {
            AdConfig config = config();
            config.netware22 = placement("5,3,0,0,1,1000", network, "left-" + network);
            publish(config, published++);
            org.robolectric.android.controller.ActivityController<hugo> gallery = launch();
            assertTrue(network, AdManager.isAdReady(gallery.get()));
            // Runs the full lifecycle to destroy; after that the loaded ad is no longer ready.
            gallery.pause().stop().destroy();
            assertFalse(network, AdManager.isAdReady(gallery.get()));
        }
    }

    @Test
    public void delayedAdWaitsForTheTimedScreensResult() {
        // A third field of 3000 makes the gallery open the timed message screen first, instead of
        // showing the ad.
        hugo gallery = launchWith(placement("5,3,3000,0,1,1000", "admob", "late"), "");
        assertEquals("timed", prefs().getString("outputs", ""));
        Intent wait = shadowOf(gallery).getNextStartedActivity();
        assertEquals(TimedMessageActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals(3000, wait.getLongExtra("liberal", 0));
        assertEquals("Your picture is coming up", wait.getStringExtra("dwarakaa"));
        // A cancelled timed screen yields no ad.
        shadowOf(gallery).receiveResult(wait, Activity.RESULT_CANCELED, null);
        assertEquals(0, shows("late"));

        gallery = launchWith(placement("5,3,3000,0,1,1000", "admob", "later"), "");
        wait = shadowOf(gallery).getNextStartedActivity();
        // Builds the timed screen from the gallery's own intent, so it receives the 3000 ms extra.
        TimedMessageActivity timed = Robolectric.buildActivity(TimedMessageActivity.class, wait).setup().get();
        assertEquals(0, shows("later"));
        // After 3000 ms the timed screen finishes itself, and its result code and intent are fed
        // back to the gallery, which then shows the ad.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(timed.isFinishing());
        shadowOf(gallery).receiveResult(wait, shadowOf(timed).getResultCode(), shadowOf(timed).getResultIntent());
        assertEquals(1, shows("later"));
    }

    @Test
    public void dailyShowLimitCountsShowsPerPlacementAndInTotal() {
        // A daily limit of 1 allows the first launch's show and blocks the second.
        String limited = placement("1,3,0,0,1,1000", "admob", "once");
        launchWith(limited, "");
        hugo gallery = launchWith(limited, "");
        assertEquals(1, shows("once"));
        AdManager.setNetwork("admob");
        // A direct load and flow under the "result2" placement still shows, because the limit is
        // kept per placement; the total then counts both shows, 1 + 1 = 2.
        AdManager.loadAd("unit", gallery, "result2");
        AdManager.startAdFlow(gallery, 0, "result2");
        assertEquals(1, AdManager.getShowCount(gallery, "gallery1"));
        assertEquals(1, AdManager.getShowCount(gallery, "result2"));
        assertEquals(2, AdManager.getShowCount(gallery, "total"));
    }

    @Test
    public void shouldShowAdSkipsCyclesAndKeepsUnderTheCeiling() {
        hugo gallery = launch().get();
        // With these arguments, calls on one key follow two false results and then a true one,
        // repeated over nine calls.
        boolean[] expected = {false, false, true, false, false, true, false, false, true};
        for (boolean show : expected) {
            assertEquals(show, AdManager.shouldShowAd(gallery, "skipped", 2L, 3L, 1000L));
        }
        // The stored value sits under "knowingly" plus the placement name. A ceiling of 50 equal
        // to it blocks the show, while 51 lets it through.
        prefs().edit().putLong("knowinglyceiling", 50).apply();
        assertFalse(AdManager.shouldShowAd(gallery, "ceiling", 0L, 1L, 50L));
        assertTrue(AdManager.shouldShowAd(gallery, "ceiling", 0L, 1L, 51L));
    }

    @Test
    public void unknownNetworkShowsTheMonoMessageInCompactMode() {
        AdConfig config = config();
        // "closed" turns compact mode on, as RemoteConfigTest checks.
        config.close = "closed";
        // Network "other" matches none of the known networks, so opening the result screen toasts
        // the unknown-network message.
        config.netware32 = "5,3,0,0,1,1000,other,unit";
        publish(config, published++);
        launch();
        Robolectric.buildActivity(shiromani.class).setup();
        assertEquals("Unknown ad network", ShadowToast.getTextOfLatestToast());
    }
}
