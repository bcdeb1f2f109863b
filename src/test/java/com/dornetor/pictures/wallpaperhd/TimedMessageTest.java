/*
 * Runs TimedMessageActivity under Robolectric with a delay in milliseconds and a text as extras.
 * It checks the text shown and the saved outputs value, then advances the main looper to show the
 * screen finishes with RESULT_OK only once the full delay has passed.
 */
package com.dornetor.pictures.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class TimedMessageTest extends Screens {

    /**
     * Takes the first child of the first view in the content frame as the message, so a changed
     * layout breaks this cast.
     */
    private static String message(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void returnsOkWithTheGripsExtraAfterTheDuration() {
        launch();
        Intent start = new Intent().putExtra("liberal", 2000L).putExtra("dwarakaa", "Wait a moment");
        TimedMessageActivity timed = Robolectric.buildActivity(TimedMessageActivity.class, start).setup().get();
        assertEquals("Wait a moment", message(timed));
        assertEquals("timed", prefs().getString("outputs", ""));

        // 1900 of the 2000 ms must leave the screen open; the next 100 ms reaches exactly 2000 and
        // must finish it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(timed.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(timed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(timed).getResultCode());
        assertTrue(shadowOf(timed).getResultIntent().hasExtra("finished"));
    }

    @Test
    public void withoutExtrasStaysOpenAndEmpty() {
        launch();
        TimedMessageActivity timed = Robolectric.buildActivity(TimedMessageActivity.class).setup().get();
        // Even a minute of idling must not finish a screen started without extras.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(timed.isFinishing());
        assertEquals("", message(timed));
    }
}
