/*
 * Robolectric tests for the splash screen. On the first run it shows an agreement with a privacy
 * link and waits until Start is tapped, and the agreement is kept for later splashes. After that
 * the splash moves on by itself after 1000 ms, to the guide, or to the self-unlock screen once a
 * password is set.
 */
package com.security.fingerprint.applocker.pro.activities;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.security.fingerprint.applocker.pro.R;
import com.security.fingerprint.applocker.pro.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, running everything posted up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstRunShowsAgreementAndStartOpensGuide() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.protocol_layout).getVisibility());

        // The privacy link opens in the browser.
        Spanned agreeTo = (Spanned) ((TextView) splash.findViewById(R.id.agree_to)).getText();
        // The privacy text is the end of the agreement line.
        assertTrue(agreeTo.toString().endsWith(splash.getString(R.string.privacy_policy_splash)));
        // Clicks the first clickable span in the line.
        agreeTo.getSpans(0, agreeTo.length(), ClickableSpan.class)[0].onClick(splash.findViewById(R.id.agree_to));
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).getNextStartedActivity().getAction());

        // Without agreement the splash waits.
        idle(2000);
        // Even after 2 s without agreement, nothing is started and the splash stays open.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Start opens the guide and finishes the splash.
        splash.findViewById(R.id.start).performClick();
        assertEquals(SecurityAppLockGuideActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreedSplashMovesOnAfterOneSecond() {
        SplashActivity first = Robolectric.setupActivity(SplashActivity.class);
        // Accepting on this first splash is what lets the next splash skip the agreement.
        first.findViewById(R.id.start).performClick();
        // Drains the guide intent from the first splash so it is not mistaken for the second
        // splash's start.
        shadowOf(first).getNextStartedActivity();

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.GONE, splash.findViewById(R.id.protocol_layout).getVisibility());
        // Nothing is started at 900 ms; the guide starts at 1000 ms.
        idle(900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        assertEquals(SecurityAppLockGuideActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // With a password set, the self-unlock screen opens instead.
        PreferenceHelper.getInstance().putBoolean("is_lock", true);
        splash = Robolectric.setupActivity(SplashActivity.class);
        idle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SecurityGestureSelfUnlockActivity.class.getName(), next.getComponent().getClassName());
        // The self-unlock screen is told it was opened from the splash.
        assertEquals("lock_from_splash", next.getStringExtra("lock_from"));
    }
}
