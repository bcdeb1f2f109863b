/*
 * Tests the more-apps screen, pres, reached as a user reaches it. The user rates on the result
 * screen, then taps rate again. The tests check its eight listed apps, how taps open store pages
 * and how the share menu item shares the store link. They also check that both close buttons
 * finish the screen.
 */
package com.dornetor.pictures.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OtherAppsTest extends Screens {

    /** Opens the screen as the app does: rate on the result screen after rating. */
    private static pres open() {
        launch();
        // With pimp at 1 the result screen treats the app as already rated, so its rate button
        // opens pres, as ResultScreenTest shows.
        prefs().edit().putLong("pimp", 1).apply();
        shiromani result = Robolectric.buildActivity(shiromani.class).setup().get();
        result.findViewById(R.id.abdul).performClick();
        return follow(result, pres.class).get();
    }

    @Test
    public void showsEightAppsAndOpensTheirStorePages() {
        pres apps = open();
        assertEquals("More apps", text(apps, R.id.cases));
        // Name and price views pair up by index, eight of each.
        int[] names = {R.id.docket, R.id.sending, R.id.gasoline, R.id.remain, R.id.amplifiers, R.id.oha, R.id.come, R.id.largest};
        int[] labels = {R.id.accurate, R.id.wording, R.id.tidy, R.id.framing, R.id.dixie, R.id.clutch, R.id.beech, R.id.restoring};
        String[] expected = {"Nature HD", "Cars HD", "Flowers HD", "Space HD", "Cities HD", "Animals HD", "Abstract HD", "Mountains HD"};
        for (int i = 0; i < 8; i++) {
            assertEquals(expected[i], text(apps, names[i]));
            assertEquals("Free", text(apps, labels[i]));
        }

        // No store app is installed here, so the tap opens the web store page.
        apps.findViewById(R.id.yaalvendan).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.dornetor.pictures.mountainshd",
                shadowOf(apps).getNextStartedActivity().getDataString());

        // Once a store app resolves the market URL, this view opens the URL in that app instead.
        assertOpensStoreApp(apps, R.id.sociology, "market://details?id=com.dornetor.pictures.naturehd");
    }

    @Test
    public void shareMenuItemSendsTheStoreLink() {
        pres apps = open();
        // clickMenuItem returns true only if the item was handled.
        assertTrue(shadowOf(apps).clickMenuItem(R.id.action_share));
        Intent share = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.dornetor.pictures.wallpaperhd",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bothCloseButtonsFinish() {
        pres apps = open();
        // flash is one close button; open() is called again because the first screen is finishing.
        apps.findViewById(R.id.flash).performClick();
        assertTrue(apps.isFinishing());

        apps = open();
        ViewGroup screen = apps.findViewById(R.id.mainLL);
        // The second child of the main layout is the other close button.
        screen.getChildAt(1).performClick(); // the close button that binds exits(View)
        assertTrue(apps.isFinishing());
    }
}
