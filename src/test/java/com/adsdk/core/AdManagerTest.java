/*
 * Exercises AdManager under Robolectric, where ad loads finish only when the main looper runs, so
 * each test idles or advances that looper before it checks what reached the caller's tracker.
 * Recorder turns every callback into a string, so tests can compare both order and content. A
 * ready flag gates each show call and clears once the ad has been shown. The tests cover a load
 * through the primary network, a fallback that ends on the secondary's request timeout, and InMobi
 * starting before the first native load.
 */
package com.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.adsdk.core.callback.NoOpEventTracker;
import com.inmobi.sdk.InMobiSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** Records what reaches the caller's EventTracker. */
    static class Recorder extends NoOpEventTracker {
        /**
         * Filled in call order; tests read it by index and by toString, so the exact formats below
         * are part of what is checked.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoaded(String unitId, String network, String format) {
            events.add("loaded " + unitId + " " + network + " " + format);
        }

        @Override
        public void onAdFailed(String unitId, String format, String code) {
            events.add("failed " + unitId + " " + format + " " + code);
        }

        @Override
        public void onAdShown(String unitId, String format, String what) {
            // Drops the unit id and keeps only what and format, so an interstitial show records
            // "shown interstitial".
            events.add(what + " " + format);
        }

        @Override
        public void onAdClosed(String unitId, String format, String what) {
            events.add(what + " " + format);
        }
    }

    private Activity activity;
    private AdManager manager;

    @Before
    public void setUp() {
        // The hidden log strings are empty: logging at INFO under them would throw (see LogUtil).
        ShadowLog.setLoggable("", Log.ASSERT);
        // setup() takes the activity through create, start and resume before the manager is taken
        // from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = AdManager.getInstance(activity);
    }

    @Test
    public void loadsThroughPrimaryAndShowsBannerAndInterstitial() {
        Recorder tracker = new Recorder();
        // Only the PRIMARY load timeout is set, to 1000 ms; the banner uses these options and the
        // interstitial uses the defaults.
        AdOptions options = new AdOptions.Builder().setLoadTimeout(AdNetwork.PRIMARY, 1000).build();
        manager.loadBanner("unit-b", options, tracker);
        manager.loadInterstitial("unit-i", tracker);
        // Nothing is ready yet because the load result is delivered by work posted to the main
        // looper.
        assertFalse(manager.isBannerReady("unit-b"));
        // idle() runs only tasks that are due now and does not move the clock, so both loads must
        // complete without any delay.
        shadowOf(Looper.getMainLooper()).idle();

        // The banner is reported first and the interstitial second, the same order in which they
        // were requested.
        assertEquals("loaded unit-b PRIMARY banner", tracker.events.get(0));
        assertEquals("loaded unit-i PRIMARY interstitial", tracker.events.get(1));
        assertTrue(manager.isBannerReady("unit-b"));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.showBanner("unit-b", container);
        assertEquals(1, container.getChildCount());
        // Showing consumes the banner: the container gains one child and the unit stops being
        // ready until it is loaded again.
        assertFalse(manager.isBannerReady("unit-b"));

        assertTrue(manager.isInterstitialReady("unit-i"));
        manager.showInterstitial("unit-i");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // Lets any close callback posted by the dismiss run before the events are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tracker.events.contains("shown interstitial"));
        assertTrue(tracker.events.contains("closed interstitial"));
        assertFalse(manager.isInterstitialReady("unit-i"));
    }

    @Test
    public void fallsBackToSecondaryWhenPrimaryFails() {
        // Without a connection the exchange fails at once; AppLovin, the secondary, gets the
        // unit and answers nothing here, so its request timeout ends the load.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reports no connection, which makes the exchange fail at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        Recorder tracker = new Recorder();
        manager.loadBanner("unit-f", new AdOptions.Builder()
                .setRequestTimeout(AdNetwork.SECONDARY, 1000).build(), tracker);
        shadowOf(Looper.getMainLooper()).idle();
        // The primary's failure alone reaches no callback; the load is still waiting on the
        // secondary.
        assertTrue(tracker.events.isEmpty());
        // Moving the clock exactly 1000 ms fires the secondary's timeout, which produces a single
        // failure carrying AdSlot.TIMED_OUT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("[failed unit-f banner " + AdSlot.TIMED_OUT + "]", tracker.events.toString());
        assertFalse(manager.isBannerReady("unit-f"));
    }

    @Test
    public void initialisesInMobiBeforeTheFirstNativeLoad() throws Exception {
        // As the installer would, grant what the manifest asks for; then a new process.
        PackageInfo info = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(activity.getApplication()).grantPermissions(info.requestedPermissions);
        // Clears the static start flag so the load has to start InMobi again, as it would in a new
        // process.
        ReflectionHelpers.setStaticField(AdSlot.ExchangeNative.class, "inMobiStarted", false);
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.ERROR);
        manager.loadNative("1001", null, new Recorder());
        // Any InMobi line that says "ignored" fails the test and is used as the message; such a
        // line would show the native load reached the SDK before it was started.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[InMobi]")) {
            assertFalse(item.msg, item.msg.contains("ignored"));
        }
    }
}
