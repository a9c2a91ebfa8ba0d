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
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUsgGuideWindowActivityTest {

    private static AppUsgGuideWindowActivity open(String msg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUsgGuideWindowActivity.class)
                .putExtra(AppUsgGuideWindowActivity.MSG_GUIDE_WINDOW_SHOW, msg);
        return Robolectric.buildActivity(AppUsgGuideWindowActivity.class, intent).setup().get();
    }

    @Test
    public void showsMessageConfirmClosesAndClosesItselfAfterThreeSeconds() {
        AppUsgGuideWindowActivity window = open("Find App Lock and turn usage access on");
        assertEquals("Find App Lock and turn usage access on",
                ((TextView) window.findViewById(R.id.guide_msg)).getText().toString());
        window.findViewById(R.id.confirm_button).performClick();
        assertTrue(window.isFinishing());

        // The window's own timer starts in onCreate; opening it moves the clock on.
        long created = SystemClock.uptimeMillis();
        window = open("again");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2950 - SystemClock.uptimeMillis()));
        assertFalse(window.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(window.isFinishing());
    }
}
