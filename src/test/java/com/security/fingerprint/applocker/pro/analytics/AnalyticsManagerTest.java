/*
 * Robolectric tests that AnalyticsManager sends each event to four analytics SDKs. Shadows replace
 * the Umeng and Firebase calls and record each call in the shared list reached. Facebook and
 * AppsFlyer run for real, and their verbose logs are searched instead. HostApp creates the
 * Facebook init provider before the application starts, in the order Android uses. The second test
 * checks that the Umeng key is read from manifest metadata and that init fails when the key is
 * missing.
 */
package com.security.fingerprint.applocker.pro.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.AndroidRuntimeException;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.security.fingerprint.applocker.pro.SecurityLockApplication;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadows take the place of the real MobclickAgent and FirebaseAnalytics methods, so events
 * are only recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AnalyticsManagerTest.HostApp.class,
        shadows = {AnalyticsManagerTest.ShadowMobclickAgent.class, AnalyticsManagerTest.ShadowFirebaseAnalytics.class})
public class AnalyticsManagerTest {

    /** Events handed to SDKs that keep them inside (Umeng; Firebase without google_app_id). */
    public static final List<String> reached = new ArrayList<>();

    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        @Implementation
        protected static void onEvent(Context context, String eventId) {
            // Records an event without a label as "umeng <id>".
            reached.add("umeng " + eventId);
        }

        @Implementation
        protected static void onEvent(Context context, String eventId, String label) {
            // Records an event with a label as "umeng <id>=<label>".
            reached.add("umeng " + eventId + "=" + label);
        }
    }

    @Implements(FirebaseAnalytics.class)
    public static class ShadowFirebaseAnalytics {
        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Records only the entry_point parameter. The test shows that logEvent("lock_app")
            // still sends entry_point "lock_app".
            reached.add("firebase " + name + "=" + params.getString("entry_point"));
        }
    }

    /** Android creates the manifest's providers (FacebookInitProvider) before Application.onCreate; Robolectric after. */
    public static class HostApp extends SecurityLockApplication {
        @Override
        public void onCreate() {
            // Attaching the provider starts the Facebook SDK before the analytics setup in
            // super.onCreate.
            new FacebookInitProvider().attachInfo(this, null);
            super.onCreate();
        }
    }

    // The log tag under which AppsFlyer's requests appear.
    private static final String AF = "AppsFlyer_4.8.13";

    private static boolean logged(String tag, String... parts) {
        // True if any single log line under the tag contains every part.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> Arrays.stream(parts).allMatch(l.msg::contains));
    }

    @Test
    public void eventsReachUmengFirebaseFacebookAndAppsFlyer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Verbose SDK logging is what makes the Facebook and AppsFlyer events visible to logged().
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
        // reached is static and shared by every test, so it is emptied before the events are sent.
        reached.clear();

        AnalyticsManager.getInstance(app).logEventWithParam("open_guide", "splash");
        AnalyticsManager.getInstance(app).logEvent("lock_app");

        // Each call reaches Umeng first and then Firebase, in call order.
        assertEquals("[umeng open_guide=splash, firebase open_guide=splash, umeng lock_app, firebase lock_app=lock_app]",
                reached.toString());
        assertTrue(logged("FacebookSDK.AppEvents", "\"_eventName\":\"open_guide\"", "\"entry_point\":\"splash\""));
        assertTrue(logged("FacebookSDK.AppEvents", "\"_eventName\":\"lock_app\""));
        // AppsFlyer builds its request on a pool thread and logs it before sending.
        String[] open = {"data: ", "\"eventName\":\"open_guide\"", "entry_point\\\":\\\"splash"};
        String[] lock = {"data: ", "\"eventName\":\"lock_app\""};
        // Polls every 100 ms, for at most 300 polls (about 30 s), until both events have been
        // logged.
        for (int i = 0; i < 300 && !(logged(AF, open) && logged(AF, lock)); i++) {
            Thread.sleep(100);
        }
        assertTrue(logged(AF, open) && logged(AF, lock));
    }

    @Test
    public void umengKeyComesFromManifestAndMissingKeyFails() {
        Application app = RuntimeEnvironment.getApplication();
        // The key comes from the manifest metadata.
        assertEquals("YOUR_UMENG_APPKEY", AnalyticsConfig.getAppkey(app));
        // The channel is the locale's country.
        assertEquals("us", AnalyticsConfig.getChannel(app));

        // Removes the key from Robolectric's mutable package info, so the next init finds no key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("UMENG_APPKEY");
        try {
            // Calling init again must throw; reaching fail() means the missing key went unnoticed.
            AnalyticsManager.getInstance(app).init();
            fail();
        } catch (AndroidRuntimeException e) {
            // The exception type and message are both checked.
            assertEquals("UMENG_APPKEY is empty", e.getMessage());
        }
    }
}
