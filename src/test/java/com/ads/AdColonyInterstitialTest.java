/*
 * Runs an AdColonyInterstitial adapter under Robolectric and checks the order of callbacks for an
 * interstitial, a rewarded ad and a failed load. A listener records every event as text. Each test
 * builds the adapter with the helper, starts a load and drains the main looper so posted callbacks
 * run. It then shows the ad, closes its dialog and compares the recorded list with the expected
 * one.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.ads.adcolony.AdColonyInterstitial;
import com.ads.sdk.AdError;
import com.ads.sdk.adapter.base.AdListener;
import com.ads.sdk.adapter.base.BaseAdAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdColonyInterstitialTest {

    /**
     * Each callback appends one short label, so a whole run compares as a single list string such
     * as "[loaded, shown, closed]".
     */
    static class Recorder implements AdListener {
        final List<String> events = new ArrayList<>();

        public void onAdLoaded(BaseAdAdapter adapter) { events.add("loaded"); }
        public void onAdFailed(int code) { events.add("failed " + code); }
        public void onAdShown() { events.add("shown"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        public void onRewardedAdLoaded(BaseAdAdapter adapter) { events.add("rewarded loaded"); }
        public void onRewardedAdShown() { events.add("rewarded shown"); }
        public void onRewardedAdClicked() { events.add("rewarded clicked"); }
        /**
         * The reward is recorded as code and message, so code 1 with message "reward" gives
         * "reward 1 reward".
         */
        public void onRewarded(AdError reward) { events.add("reward " + reward.getCode() + " " + reward.getMessage()); }
    }

    private Activity activity;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        ShadowLog.setLoggable("", Log.ASSERT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Calls run in a fixed order: init with the activity and zone id, then the listener, then
     * configure with the slot name; a test's empty zone id goes straight to init.
     */
    private AdColonyInterstitial adapter(String zoneId) {
        AdColonyInterstitial adapter = new AdColonyInterstitial();
        adapter.init(activity, "app", zoneId);
        adapter.setAdListener(recorder);
        adapter.configure("Main");
        return adapter;
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        AdColonyInterstitial adapter = adapter("zone");
        adapter.loadInterstitial();
        // Idling the main looper runs the load callbacks posted there before the readiness check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isInterstitialReady());
        assertTrue(adapter.showInterstitial());
        // Dismissing the latest dialog closes the shown ad, and idling again delivers the closed
        // event.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, shown, closed]", recorder.events.toString());
        // After closing, the ad is used up: it is no longer ready and a second show returns false.
        assertFalse(adapter.isInterstitialReady());
        assertFalse(adapter.showInterstitial());
    }

    @Test
    public void rewardedReportsTheReward() {
        AdColonyInterstitial adapter = adapter("zone");
        adapter.loadRewarded();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isRewardedReady());
        assertTrue(adapter.showRewarded());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The reward arrives before closed, and no plain shown event is recorded for a rewarded
        // ad.
        assertEquals("[rewarded loaded, rewarded shown, reward 1 reward, closed]", recorder.events.toString());
    }

    @Test
    public void unfilledZoneFailsWithMappedCode() {
        // An empty zone id makes the load fail, so the recorder sees code 12 and no loaded event.
        AdColonyInterstitial adapter = adapter("");
        adapter.loadInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed 12]", recorder.events.toString());
        assertFalse(adapter.isInterstitialReady());
    }
}
