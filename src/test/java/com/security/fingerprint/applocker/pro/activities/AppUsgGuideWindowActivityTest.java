/*
 * Robolectric test of the usage-access guide window: it shows the message passed in through
 * MSG_GUIDE_WINDOW_SHOW, closes when Confirm is tapped, and closes itself 3000 ms after onCreate.
 */
package com.security.fingerprint.applocker.pro.activities;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.security.fingerprint.applocker.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUsgGuideWindowActivityTest {

    /**
     * Builds and fully sets up a new window carrying the message extra each time it is called.
     */
    private static AppUsgGuideWindowActivity open() {
        Intent intent = new Intent().putExtra(AppUsgGuideWindowActivity.MSG_GUIDE_WINDOW_SHOW, "Turn usage access on");
        return Robolectric.buildActivity(AppUsgGuideWindowActivity.class, intent).setup().get();
    }

    @Test
    public void showsMessageConfirmClosesAndClosesItselfAfterThreeSeconds() {
        AppUsgGuideWindowActivity window = open();
        assertEquals("Turn usage access on", ((TextView) window.findViewById(R.id.guide_msg)).getText().toString());
        window.findViewById(R.id.confirm_button).performClick();
        // Confirm only finishes the activity; no other start is checked.
        assertTrue(window.isFinishing());

        // The timer starts in onCreate; opening the window moves the clock on.
        long created = SystemClock.uptimeMillis();
        window = open();
        // Idles for whatever is left of 2950 ms since the timer started. For example, if opening
        // took 10 ms of clock time, this idles 2940 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2950 - SystemClock.uptimeMillis()));
        assertFalse(window.isFinishing());
        // Another 50 ms brings the total to 3000 ms, when the timer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(window.isFinishing());
    }
}
