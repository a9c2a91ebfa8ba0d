/*
 * Robolectric tests for the automatic relock: once the first lock is finished, the main screen
 * opens the self-unlock screen for the app's own package as soon as it starts. The relock fires
 * again only when the app comes back from the background, not when the user moves between the
 * app's own screens. Before the first lock is finished, or when the screen that starts is itself a
 * lock screen, nothing is started. Every started activity is read from one shared application
 * queue, so each assertion drains the starts in the order they happened.
 */
package com.security.fingerprint.applocker.pro;

import android.content.Intent;

import com.security.fingerprint.applocker.pro.activities.SecurityAppLockMainActivity;
import com.security.fingerprint.applocker.pro.activities.SecurityAppLockSettingsActivity;
import com.security.fingerprint.applocker.pro.activities.SecurityGestureSelfUnlockActivity;
import com.security.fingerprint.applocker.pro.activities.SecurityGestureUnlockActivity;
import com.security.fingerprint.applocker.pro.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForegroundLockTest {

    /**
     * Shadow of the application: getNextStartedActivity on it sees starts made by any activity of
     * the app and removes each intent as it is read, so a null later means nothing new was
     * started.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void comingToForegroundOpensSelfUnlock() {
        // The flag must be set before the main activity is built, because the check runs during
        // setup.
        PreferenceHelper.getInstance().putBoolean("is_first_lock_finish", true);
        ActivityController<?> main = Robolectric.buildActivity(SecurityAppLockMainActivity.class).setup();
        Intent lock = app.getNextStartedActivity();
        // The very first start after setup is already the lock, so launching the app counts as
        // coming to the foreground.
        assertEquals(SecurityGestureSelfUnlockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.security.fingerprint.applocker.pro", lock.getStringExtra("lock_package_name"));

        // Moving on to another of the app's screens does not lock.
        ActivityController<?> settings = Robolectric.buildActivity(SecurityAppLockSettingsActivity.class).setup();
        // Settings is already started and visible when main stops, so the app as a whole never
        // leaves the foreground.
        main.pause().stop();
        assertNull(app.getNextStartedActivity());

        // Back from the background it does.
        settings.pause().stop();
        // Settings was stopped just before, so this start brings the app back from the background
        // with no screen visible in between.
        main.start();
        assertEquals(SecurityGestureSelfUnlockActivity.class.getName(),
                app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noLockBeforeFirstLockNorForLockScreens() {
        // Without the first-lock flag, a whole start, pause and stop cycle of the main screen
        // starts nothing.
        Robolectric.buildActivity(SecurityAppLockMainActivity.class).setup().pause().stop();
        assertNull(app.getNextStartedActivity());
        PreferenceHelper.getInstance().putBoolean("is_first_lock_finish", true);
        // Even with the flag set, starting the gesture unlock screen itself must not start another
        // lock over it.
        Robolectric.buildActivity(SecurityGestureUnlockActivity.class).setup();
        assertNull(app.getNextStartedActivity());
    }
}
