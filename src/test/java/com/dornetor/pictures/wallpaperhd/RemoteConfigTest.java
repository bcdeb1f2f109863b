/*
 * Tests how a launch syncs settings with the remote node. The remote timestamp, gaming, is
 * compared with the stored one under "time". No remote data uploads the defaults. An equal
 * timestamp keeps the stored config, and a different one downloads the remote config. Without a
 * network the stored config applies and the remote data is left as it is.
 */
package com.dornetor.pictures.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RemoteConfigTest extends Screens {

    @Test
    public void noRemoteTimestampUploadsTheDefaults() {
        launch();
        AdState uploaded = remote();
        // The uploaded timestamp is 100, the default a first launch records.
        assertEquals(100, uploaded.gaming);
        assertEquals("open", uploaded.karun.close);
        assertEquals(3, uploaded.karun.praver);
        assertEquals("", uploaded.karun.netware21);
    }

    @Test
    public void equalTimestampAppliesTheStoredConfig() {
        AdConfig stored = config();
        stored.close = "closed";
        // Stored and published configs share time 500 but differ in close. Compact mode turning on
        // proves the stored copy was used.
        store(stored, 500);
        publish(config(), 500);
        launch();
        assertTrue(prefs().getBoolean("compact", false));
        assertEquals(500, prefs().getLong("time", 0));
    }

    @Test
    public void differentTimestampDownloadsAndAppliesTheRemoteConfig() {
        store(config(), 500);
        AdConfig published = config();
        // levitra 0 turns getaway off, whereas the default of 100 leaves it on.
        published.levitra = 0;
        publish(published, 600);
        launch();
        assertEquals(600, prefs().getLong("time", 0));
        assertTrue(prefs().getString("nabhas", "").contains("\"levitra\":0"));
        assertFalse(prefs().getBoolean("getaway", true));
    }

    @Test
    public void withoutNetworkTheStoredConfigApplies() {
        // A null active network makes the app treat itself as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdConfig stored = config();
        stored.levitra = 0;
        store(stored, 500);
        publish(config(), 600);
        launch();
        assertFalse(prefs().getBoolean("getaway", true));
        assertEquals(500, prefs().getLong("time", 0));
        // The remote node keeps its own data, with nothing uploaded over it.
        assertEquals(600, remote().gaming);
    }

    @Test
    public void closeValueTurnsCompactOnAndRequestsNoAd() {
        AdConfig published = config();
        published.close = "closed";
        // Even with a gallery placement set, the closed value keeps any ad from loading or being
        // counted.
        published.netware21 = "5,3,0,0,1,1000,admob,gallery-unit";
        publish(published, 600);
        hugo gallery = launch().get();
        assertTrue(prefs().getBoolean("compact", false));
        assertEquals(0, shows("gallery-unit"));
        assertEquals(0, AdManager.getShowCount(gallery, "gallery1"));
    }
}
