/*
 * Tests the result screen, shiromani, which is opened after an action in the gallery. Its rate
 * button first opens the app's store page. Once pimp is set, the button opens the other-apps
 * screen, or the developer listings when schooling is "Developer". Frequent use with naasih
 * "single" gives a one-button form. Placement netware31 shows an ad on opening, and netware32
 * shows one on dismiss, finishing the screen when the user returns.
 */
package com.dornetor.pictures.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ResultScreenTest extends Screens {

    private static final String WEB_PAGE = "https://play.google.com/store/apps/details?id=com.dornetor.pictures.wallpaperhd";

    private static ActivityController<shiromani> openAfterLaunch(AdConfig config) {
        // Launching first writes the default settings; the config is then stored with time 100,
        // the same timestamp a first launch records.
        launch();
        store(config, 100);
        return Robolectric.buildActivity(shiromani.class).setup();
    }

    @Test
    public void rateOpensTheAppsStorePageAndCountsIt() {
        shiromani result = openAfterLaunch(config()).get();
        assertEquals("Done", text(result, R.id.lambert));
        assertEquals("Do you like the app? Rate it", text(result, R.id.ahijit));
        assertEquals(View.VISIBLE, result.findViewById(R.id.their).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.fateen).getVisibility());

        // The first rating opens the web page, since no store app is installed, and sets pimp to
        // 1.
        result.findViewById(R.id.abdul).performClick();
        Intent web = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(WEB_PAGE, web.getDataString());
        assertEquals(1, prefs().getLong("pimp", 0));

        // Resetting pimp to 0 makes the next screen treat rate as a first rating again.
        prefs().edit().putLong("pimp", 0).apply();
        result = Robolectric.buildActivity(shiromani.class).setup().get();
        assertOpensStoreApp(result, R.id.abdul, "market://details?id=com.dornetor.pictures.wallpaperhd");
    }

    @Test
    public void afterRatingRateOpensTheOtherAppsOrTheListings() {
        launch();
        // pimp at 1 switches the text, hides the view under id their, and sends rate to pres.
        prefs().edit().putLong("pimp", 1).apply();
        shiromani result = Robolectric.buildActivity(shiromani.class).setup().get();
        assertEquals("Thank you for using the app", text(result, R.id.ahijit));
        assertEquals(View.GONE, result.findViewById(R.id.their).getVisibility());
        result.findViewById(R.id.abdul).performClick();
        assertEquals(pres.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        AdConfig config = config();
        // With schooling "Developer", rate opens the developer listings. The id in that link
        // equals the config's irvine value.
        config.schooling = "Developer";
        store(config, 100);
        result = Robolectric.buildActivity(shiromani.class).setup().get();
        result.findViewById(R.id.abdul).performClick();
        Intent listings = shadowOf(result).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/developer?id=Dornetor", listings.getDataString());
        // The intent carries exactly FLAG_ACTIVITY_NEW_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, listings.getFlags());
        assertEquals("listings", prefs().getString("outputs", ""));
    }

    @Test
    public void oftenUsedWithTheTokenShowsTheOneButtonForm() {
        AdConfig config = config();
        config.naasih = "single";
        launch();
        // adhita counts wallpaper sets, as GalleryTest shows, so 3 marks frequent use for the
        // one-button check.
        prefs().edit().putLong("adhita", 3).apply();
        store(config, 100);
        shiromani result = Robolectric.buildActivity(shiromani.class).setup().get();
        assertEquals(View.GONE, result.findViewById(R.id.fateen).getVisibility());
        RelativeLayout.LayoutParams rate = (RelativeLayout.LayoutParams) result.findViewById(R.id.abdul).getLayoutParams();
        // Rate becomes the only button and is centred; veera counts each time this form is shown.
        assertEquals(RelativeLayout.TRUE, rate.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(1, prefs().getLong("veera", 0));
    }

    @Test
    public void closeAndDismissWithoutAnAdFinish() {
        shiromani result = openAfterLaunch(config()).get();
        // discretion closes the screen, and fateen dismisses it; with no ad loaded both finish at
        // once.
        result.findViewById(R.id.discretion).performClick();
        assertTrue(result.isFinishing());

        result = Robolectric.buildActivity(shiromani.class).setup().get();
        result.findViewById(R.id.fateen).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void dismissShowsAReadyAdAndTheScreenClosesOnReturn() {
        AdConfig config = config();
        config.netware32 = "5,3,0,0,1,1000,admob,dismiss-ad";
        ActivityController<shiromani> result = openAfterLaunch(config);
        // A ready dismiss ad shows instead of finishing. The pause and resume stand for returning
        // from the ad, which then finishes the screen.
        result.get().findViewById(R.id.fateen).performClick();
        assertEquals(1, shows("dismiss-ad"));
        assertFalse(result.get().isFinishing());
        result.pause().resume();
        assertTrue(result.get().isFinishing());
    }

    @Test
    public void ownPlacementsAdKeepsTheScreenOnReturn() {
        AdConfig config = config();
        config.netware31 = "5,3,0,0,1,1000,admob,own-ad";
        ActivityController<shiromani> result = openAfterLaunch(config);
        // The netware31 ad shows as soon as the screen opens. Returning from it leaves the screen
        // open, and "outputs" records "result".
        assertEquals(1, shows("own-ad"));
        result.pause().resume();
        assertFalse(result.get().isFinishing());
        assertEquals("result", prefs().getString("outputs", ""));
    }
}
