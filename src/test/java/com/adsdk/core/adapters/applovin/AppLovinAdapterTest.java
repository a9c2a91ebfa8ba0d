/*
 * Drives AppLovinAdapter through the real AppLovin SDK under Robolectric, adding shadows that play
 * the server when a test needs an answer. Every adapter built by adapter() reports to the one
 * Recorder, so events from several adapters appear in a single list in call order. The first test
 * uses no shadow, so loads never finish, and it checks the failure codes for overlapping loads and
 * empty zones. The second uses Server to load an interstitial and follows it through the
 * fullscreen activity until it closes. The third uses BannerServer to fail a banner view and then
 * fill one, and records which views were destroyed.
 */
package com.adsdk.core.adapters.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.adsdk.core.AdError;
import com.adsdk.core.adapters.base.AdSlotConfig;
import com.adsdk.core.adapters.base.AdapterListener;
import com.adsdk.core.adapters.base.BaseAdAdapter;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinErrorCodes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Through the real AppLovin SDK, as far as it runs here: it sends requests but gets no answer,
 * unless {@link Server} plays the server's part.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLovinAdapterTest {

    /** The ad server: answers a zone's request with an HTML interstitial, as its response holds. */
    @Implements(AppLovinAdServiceImpl.class)
    public static class Server {
        /**
         * Robolectric injects the real service here, so its field can be read by reflection when
         * the ad is built.
         */
        @RealObject
        private AppLovinAdServiceImpl real;

        @Implementation
        protected void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) throws JSONException {
            JSONObject response = new JSONObject().put("zone_id", zoneId).put("ad_size", "INTER")
                    .put("ad_type", "REGULAR");
            // Copying the response through toString before "ads" is added gives the ad the
            // response's fields without a reference back to itself.
            JSONObject ad = new JSONObject(response.toString()).put("type", "applovin").put("ad_id", 7)
                    .put("html", "<html><body>Ad</body></html>");
            response.put("ads", new JSONArray().put(ad));
            // The real service's field "a" is read as it stands and passed on to the ad's
            // constructor.
            com.applovin.impl.sdk.n sdk = ReflectionHelpers.getField(real, "a");
            // The listener is called before loadNextAdForZoneId returns, which is why the
            // interstitial is ready straight after loadInterstitial.
            listener.adReceived(new com.applovin.impl.sdk.ad.a(ad, response, com.applovin.impl.sdk.ad.b.f, sdk));
        }
    }

    /** The banner's ad server: fills a banner view's request when fill is set, else fails it. */
    @Implements(AppLovinAdView.class)
    public static class BannerServer extends ShadowViewGroup {
        /**
         * Static, so every shadowed view shares it; a test sets it before each load to choose the
         * outcome.
         */
        static boolean fill;
        /**
         * Static across tests, so a test that checks it must clear it first.
         */
        static final List<AppLovinAdView> destroyed = new ArrayList<>();
        @RealObject
        private AppLovinAdView real;
        /**
         * Set through setAdLoadListener; loadNextAd dereferences it, so the listener must be set
         * before any load.
         */
        private AppLovinAdLoadListener listener;

        @Implementation
        protected void setAdLoadListener(AppLovinAdLoadListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void loadNextAd() {
            if (fill) {
                // Passes a null ad, so a banner counts as loaded without any ad object.
                listener.adReceived(null);
            } else {
                listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
            }
        }

        @Implementation
        protected void destroy() {
            // Replaces the real destroy and only records the view, so the test can see which views
            // the adapter destroyed.
            destroyed.add(real);
        }
    }

    /**
     * Records only load results and the interstitial's shown and closed events; every other
     * callback is ignored.
     */
    static class Recorder implements AdapterListener {
        final List<String> events = new ArrayList<>();

        public void onBannerLoaded(BaseAdAdapter adapter) { events.add("banner loaded"); }
        public void onBannerLoadFailed(int code) { events.add("banner failed " + code); }
        public void onBannerShown() { }
        public void onBannerClicked() { }
        public void onBannerClosed() { }
        public void onAdLoadFailed(int code) { events.add("failed " + code); }
        public void onInterstitialLoaded(BaseAdAdapter adapter) { events.add("interstitial loaded"); }
        public void onInterstitialShown() { events.add("shown"); }
        public void onInterstitialClicked() { }
        public void onInterstitialClosed() { events.add("closed"); }
        public void onRewardedLoaded(BaseAdAdapter adapter) { events.add("rewarded loaded"); }
        public void onRewardedShown() { }
        public void onRewardedClicked() { }
        public void onRewardedClosed() { }
        public void onRewardedVideoStarted() { }
        public void onRewardedVideoCompleted() { }
        public void onRewarded(AdError reward) { }
    }

    private Activity activity;
    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty event
     * list.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        ShadowLog.setLoggable("", Log.ASSERT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AppLovinAdapter adapter(String zoneId) {
        AppLovinAdapter adapter = new AppLovinAdapter();
        adapter.init(activity);
        // The zone id is the slot's first argument; an empty one makes every load fail with code
        // 1.
        adapter.setAdSlot(new AdSlotConfig(zoneId, "main"));
        adapter.setListener(recorder);
        return adapter;
    }

    @Test
    public void loadsRunUntilTheirTimeoutAndEmptyZonesFail() {
        AppLovinAdapter adapter = adapter("zone");
        adapter.loadBanner(0);
        // A second banner load while the first is still running fails at once with code 3, and so
        // does the interstitial that follows.
        adapter.loadBanner(0);
        adapter.loadInterstitial();
        // State 1 is what a running load reports here.
        assertEquals(1, adapter.getLoadState());
        // Past its load timeout a running load is replaced by a new one.
        adapter.setLoadTimeout(0);
        adapter.loadRewarded();

        AppLovinAdapter empty = adapter("");
        empty.loadBanner(0);
        empty.loadInterstitial();
        empty.loadRewarded();
        // Trace: 3 for the banner, 3 for the interstitial, nothing for the rewarded load, then 1
        // for each of the empty zone's three loads.
        assertEquals("[banner failed 3, failed 3, banner failed 1, failed 1, failed 1]",
                recorder.events.toString());

        FrameLayout container = new FrameLayout(activity);
        // With nothing loaded, showBanner adds no child and both show methods return false;
        // destroyBanner must still return without error.
        adapter.showBanner(container);
        assertEquals(0, container.getChildCount());
        assertFalse(adapter.showInterstitial());
        assertFalse(adapter.showRewarded());
        adapter.destroyBanner();
    }

    @Test
    @Config(shadows = Server.class)
    public void showsALoadedInterstitialOnItsDeclaredScreenAndReportsShownAndClosed() {
        AppLovinAdapter adapter = adapter("zone");
        adapter.loadInterstitial();
        assertTrue(adapter.isInterstitialReady());
        assertTrue(adapter.showInterstitial());
        // Advancing the clock one second lets the SDK's delayed work start the fullscreen
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        // A non-null resolve shows the started screen is declared in the manifest.
        assertNotNull(activity.getPackageManager().resolveActivity(shown, 0));

        // Robolectric records the start but does not launch the activity, so it is built from the
        // recorded intent.
        AppLovinFullscreenActivity screen = Robolectric.buildActivity(AppLovinFullscreenActivity.class, shown)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        // Shown and closed each arrive once, and the interstitial is no longer ready after
        // closing.
        assertEquals("[interstitial loaded, shown, closed]", recorder.events.toString());
        assertFalse(adapter.isInterstitialReady());
    }

    @Test
    @Config(shadows = BannerServer.class)
    public void aBannerLoadedAgainDestroysTheFailedViewButNotTheShownOne() {
        BannerServer.destroyed.clear();
        BannerServer.fill = false;
        AppLovinAdapter adapter = adapter("zone");
        adapter.loadBanner(0);
        // The view whose load failed is read from the adapter's pendingBanner field so it can be
        // matched against the destroyed list.
        AppLovinAdView failed = ReflectionHelpers.getField(adapter, "pendingBanner");
        BannerServer.fill = true;
        adapter.loadBanner(0);
        FrameLayout container = new FrameLayout(activity);
        adapter.showBanner(container);
        // Loading again after a show must leave the shown view alone, so the destroyed list holds
        // only the failed view.
        adapter.loadBanner(0);

        // AppLovin's NO_FILL reaches the listener as code 4; the two fills each report as loaded.
        assertEquals("[banner failed 4, banner loaded, banner loaded]", recorder.events.toString());
        assertEquals(List.of(failed), BannerServer.destroyed);
    }
}
