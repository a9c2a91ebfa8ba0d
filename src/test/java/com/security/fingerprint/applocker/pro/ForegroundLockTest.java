package com.security.fingerprint.applocker.pro;

import android.app.Application;
import android.content.Intent;

import com.security.fingerprint.applocker.pro.activities.SecurityAppLockMainActivity;
import com.security.fingerprint.applocker.pro.activities.SecurityAppLockSettingsActivity;
import com.security.fingerprint.applocker.pro.activities.SecurityGestureSelfUnlockActivity;
import com.security.fingerprint.applocker.pro.activities.SecurityGestureUnlockActivity;
import com.security.fingerprint.applocker.pro.utils.PreferenceHelper;

import org.junit.Before;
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

    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        while (shadowApp.getNextStartedActivity() != null) {
            // drain intents of earlier steps
        }
    }

    @Test
    public void comingToForegroundOpensSelfUnlockOnce() {
        PreferenceHelper.getInstance().putBoolean("is_first_lock_finish", true);
        ActivityController<SecurityAppLockMainActivity> main =
                Robolectric.buildActivity(SecurityAppLockMainActivity.class).setup();
        Intent lock = shadowApp.getNextStartedActivity();
        assertEquals(SecurityGestureSelfUnlockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(app.getPackageName(), lock.getStringExtra("lock_package_name"));
        assertEquals("lock_from_splash", lock.getStringExtra("lock_from"));

        // Moving on to another of the app's screens does not lock again.
        ActivityController<SecurityAppLockSettingsActivity> settings =
                Robolectric.buildActivity(SecurityAppLockSettingsActivity.class).setup();
        main.pause().stop();
        assertNull(shadowApp.getNextStartedActivity());

        // Back from the background: locked again.
        settings.pause().stop();
        main.start();
        assertEquals(SecurityGestureSelfUnlockActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noLockBeforeFirstLockOrOnLockScreens() {
        Robolectric.buildActivity(SecurityAppLockMainActivity.class).setup().pause().stop();
        assertNull(shadowApp.getNextStartedActivity());

        PreferenceHelper.getInstance().putBoolean("is_first_lock_finish", true);
        Robolectric.buildActivity(SecurityGestureUnlockActivity.class).setup();
        assertNull(shadowApp.getNextStartedActivity());
    }
}
