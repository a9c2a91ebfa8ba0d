package com.adsdk.core.adapters.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.adsdk.core.AdError;
import com.adsdk.core.adapters.base.AdSlotConfig;
import com.adsdk.core.adapters.base.AdapterListener;
import com.adsdk.core.adapters.base.BaseAdAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Through the real AppLovin SDK, as far as it runs here: it sends requests but gets no answer. */
@RunWith(RobolectricTestRunner.class)
public class AppLovinAdapterTest {

    static class Recorder implements AdapterListener {
        final List<String> events = new ArrayList<>();

        public void onBannerLoaded(BaseAdAdapter adapter) { events.add("banner loaded"); }
        public void onBannerLoadFailed(int code) { events.add("banner failed " + code); }
        public void onBannerShown() { }
        public void onBannerClicked() { }
        public void onBannerClosed() { }
        public void onAdLoadFailed(int code) { events.add("failed " + code); }
        public void onInterstitialLoaded(BaseAdAdapter adapter) { events.add("interstitial loaded"); }
        public void onInterstitialShown() { }
        public void onInterstitialClicked() { }
        public void onInterstitialClosed() { }
        public void onRewardedLoaded(BaseAdAdapter adapter) { events.add("rewarded loaded"); }
        public void onRewardedShown() { }
        public void onRewardedClicked() { }
        public void onRewardedClosed() { }
        public void onRewardedVideoStarted() { }
        public void onRewardedVideoCompleted() { }
        public void onRewarded(AdError reward) { }
    }

    private Activity activity;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        ShadowLog.setLoggable("", Log.ASSERT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AppLovinAdapter adapter(String zoneId) {
        AppLovinAdapter adapter = new AppLovinAdapter();
        adapter.init(activity);
        adapter.setAdSlot(new AdSlotConfig(zoneId, "main"));
        adapter.setListener(recorder);
        return adapter;
    }

    @Test
    public void loadsRunUntilTheirTimeoutAndEmptyZonesFail() {
        AppLovinAdapter adapter = adapter("zone");
        adapter.loadBanner(0);
        adapter.loadBanner(0);
        adapter.loadInterstitial();
        assertEquals(1, adapter.getLoadState());
        // Past its load timeout a running load is replaced by a new one.
        adapter.setLoadTimeout(0);
        adapter.loadRewarded();

        AppLovinAdapter empty = adapter("");
        empty.loadBanner(0);
        empty.loadInterstitial();
        empty.loadRewarded();
        assertEquals("[banner failed 3, failed 3, banner failed 1, failed 1, failed 1]",
                recorder.events.toString());

        FrameLayout container = new FrameLayout(activity);
        adapter.showBanner(container);
        assertEquals(0, container.getChildCount());
        assertFalse(adapter.showInterstitial());
        assertFalse(adapter.showRewarded());
        adapter.destroyBanner();
    }
}
