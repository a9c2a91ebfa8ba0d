/*
 * Tests that AnchorImpl sends each report to the analytics SDKs enabled by the static AnchorConfig
 * flags, maps and trims its parameters, and delays ad impressions. Shadows replace the Firebase,
 * AppsFlyer and Umeng calls, and each appends one line with the SDK, event and sorted parameters
 * to received. The instrumentedPackages entry lets Robolectric apply shadows to these classes
 * outside the Android framework. Facebook runs for real but never sends, and its events are read
 * back from its debug log. setUp prepares Facebook before init, and tearDown restores the flags
 * the tests change.
 */
package we.studio.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/**
 * Facebook is observed through its own app-event log. Firebase, AppsFlyer and Umeng cannot send
 * anything here (no app id, dev key or network), so small shadows record what reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AnchorImplTest.Firebase.class, AnchorImplTest.AppsFlyer.class,
        AnchorImplTest.Umeng.class},
        instrumentedPackages = {"com.google.firebase.analytics", "com.appsflyer", "com.umeng.analytics"})
public class AnchorImplTest {

    // Synchronized because delayed impressions are added from another thread while the test polls
    // the list.
    static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    @Implements(FirebaseAnalytics.class)
    public static class Firebase {
        @Implementation
        protected void logEvent(String event, Bundle params) {
            // The Bundle is copied into a TreeMap so the keys print sorted and the expected
            // strings do not depend on Bundle order.
            Map<String, Object> map = new HashMap<>();
            for (String key : params.keySet()) {
                map.put(key, params.get(key));
            }
            received.add("firebase " + event + " " + new TreeMap<>(map));
        }
    }

    @Implements(AppsFlyerLib.class)
    public static class AppsFlyer {
        @Implementation
        protected void trackEvent(Context context, String event, Map<String, Object> params) {
            received.add("appsflyer " + event + " " + new TreeMap<>(params));
        }
    }

    @Implements(MobclickAgent.class)
    public static class Umeng {
        @Implementation
        protected static void onEvent(Context context, String event, Map<String, String> params) {
            received.add("umeng " + event + " " + new TreeMap<>(params));
        }
    }

    private Application app;
    private final AnchorImpl anchor = AnchorImpl.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        received.clear();
        // A made-up app id lets sdkInitialize run, and an executor that drops every task stops
        // Facebook's background work from running.
        FacebookSdk.setApplicationId("1");
        FacebookSdk.setExecutor(task -> { });
        FacebookSdk.sdkInitialize(app);
        // Debug mode with the APP_EVENTS behavior makes Facebook log each event it creates, with
        // its JSON, under FacebookSDK.AppEvents; explicit-only flushing stops it from sending
        // them.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        anchor.init(app);
    }

    @After
    public void tearDown() {
        // The flags are static and outlive a test, so the ones the tests change are set back to
        // debug off and every SDK on.
        AnchorConfig.debugMode = false;
        AnchorConfig.fireBaseEnabled = AnchorConfig.appsFlyerEnabled = true;
        AnchorConfig.umengEnabled = AnchorConfig.facebookEnabled = true;
    }

    private static String facebookLog() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            // Only the event-creation lines are kept; each holds the event's JSON, which is what
            // the contains checks search.
            if (item.msg.startsWith("Created app event")) {
                sb.append(item.msg).append('\n');
            }
        }
        return sb.toString();
    }

    @Test
    public void eventReachesEachEnabledSdkOnly() {
        Map<String, String> extras = new HashMap<>();
        extras.put("k", "v");
        // The empty value is expected to be dropped: none of the SDK lines show the empty key.
        extras.put("empty", "");
        anchor.reportEvent(app, "e1", extras);
        assertEquals(Arrays.asList("firebase e1 {k=v}", "appsflyer e1 {k=v}", "umeng e1 {k=v}"), received);
        assertTrue(facebookLog().contains("\"_eventName\":\"e1\""));
        assertTrue(facebookLog().contains("\"k\":\"v\""));

        received.clear();
        AnchorConfig.fireBaseEnabled = false;
        AnchorConfig.facebookEnabled = false;
        // With Firebase and Facebook off, only AppsFlyer and Umeng receive e2.
        anchor.reportEvent(app, "e2", extras);
        assertEquals(Arrays.asList("appsflyer e2 {k=v}", "umeng e2 {k=v}"), received);
        assertFalse(facebookLog().contains("e2"));
    }

    @Test
    public void debugModeSendsAndStoresNothing() {
        AnchorConfig.debugMode = true;
        anchor.reportFirstInstall(app);
        anchor.reportEvent(app, "e3", null);
        anchor.reportMopubImpression(app, "ad", "{\"network_name\":\"fb\",\"network_placement_id\":\"p\"}");
        // In debug mode nothing reaches any SDK and nothing is stored, neither the first-install
        // mark nor the ad network placement.
        assertEquals(Collections.emptyList(), received);
        assertEquals("", facebookLog());
        assertEquals(false, AnchorPrefs.getValue("first_install", false));
        assertEquals("", AnchorPrefs.getValue("mopub_network_pid", ""));

        AnchorConfig.debugMode = false;
        anchor.reportFirstInstall(app);
        // Once debug mode is off, the same call stores the first-install mark.
        assertEquals(true, AnchorPrefs.getValue("first_install", false));
    }

    @Test
    public void impressionIsSentLaterWithTheCachedNetworkAndConvertedRevenue() throws Exception {
        // Only AppsFlyer stays on, so received holds only its line.
        AnchorConfig.fireBaseEnabled = AnchorConfig.umengEnabled = AnchorConfig.facebookEnabled = false;
        AnchorPrefs.putValue("exchange_rate",
                "{\"data\":[{\"to\":\"EUR\",\"rate\":\"0.9\"},{\"to\":\"JPY\",\"rate\":\"100\"}]}");
        anchor.reportMopubImpression(app, "ad1", "{\"network_name\":\"applovin\","
                + "\"network_placement_id\":\"np7\",\"publisher_revenue\":150,\"currency\":\"JPY\"}");
        anchor.reportAdImpression(app, "2.0", "admob", "pid1", "native", "item9");
        // Nothing is sent during either call; the send happens later on another thread.
        assertEquals(Collections.emptyList(), received);

        // Polls every 100 ms for up to about 5 seconds.
        for (int i = 0; i < 50 && received.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // pid comes from the cached np7 rather than pid1. value is the 150 JPY revenue at the rate
        // 100, written as 1.50 with two decimals.
        assertEquals(Collections.singletonList("appsflyer w_ad_imp {ecpm=2.0, item_id=item9, pid=np7,"
                + " sdk_name=4, source=2, type=3, value=1.50}"), received);
        assertEquals("", AnchorPrefs.getValue("mopub_network_name", ""));
        // After the send, the cached network and currency are cleared, so they do not carry over
        // to the next impression.
        assertEquals("", AnchorPrefs.getValue("mopub_currency", ""));

        // Without an sdkName it is sent as well.
        received.clear();
        anchor.reportAdImpression(app, "1.0", null, "pid2", "banner", null);
        for (int i = 0; i < 50 && received.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // With no sdk name, no item and no cached network, only ecpm, the given pid2 and type 0
        // for banner are sent, and no value is added.
        assertEquals(Collections.singletonList("appsflyer w_ad_imp {ecpm=1.0, pid=pid2, type=0}"), received);
    }

    @Test
    public void codesAndTheCutOfLongTexts() {
        AnchorConfig.fireBaseEnabled = AnchorConfig.umengEnabled = AnchorConfig.facebookEnabled = false;
        // fb and interstitial become sdk_name 3 and type 1, and the null arguments are left out of
        // the parameters.
        anchor.reportAdFill(app, null, "fb", null, "interstitial", null);
        // An unknown network gets 37, while an unknown type is sent as its text.
        anchor.reportAdClick(app, null, "somenet", null, "custom", null);
        anchor.reportAdTrigger(app, "i", "failed");
        // failed and start come out as result 0 and result 2.
        anchor.reportAdTrigger(app, "i", "start");
        char[] text = new char[150];
        Arrays.fill(text, 'x');
        anchor.reportSignUpFailed(app, "mail", new String(text));
        anchor.reportLogInFailed(app, "mail", new String(text, 0, 100));
        // A 150-character text is cut to 99 characters. A text of exactly 100 is kept whole, as
        // the log-in line with one more x shows.
        String cut = new String(text, 0, 99);
        assertEquals(Arrays.asList("appsflyer w_ad_fill {sdk_name=3, type=1}",
                "appsflyer w_ad_click {sdk_name=37, type=custom}",
                "appsflyer w_ad_trigger {item_id=i, result=0}",
                "appsflyer w_ad_trigger {item_id=i, result=2}",
                "appsflyer w_sign_up {description=" + cut + ", result=0, type=mail}",
                "appsflyer w_log_in {description=" + cut + "x, result=0, type=mail}"), received);
    }
}
