/*
 * Robolectric tests of BrandioAdAdapter. Each test builds an adapter with init, initialize and
 * setListener, then starts a banner or interstitial load. It drains the main looper so the
 * callbacks posted there run, and compares the events the Recorder collected with the expected
 * sequence. The tests cover a banner's load, show and click, an interstitial's load, show and
 * close, and the failure codes for an empty placement.
 */
package com.synovan.sdk.adapters.brandio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synovan.sdk.adapters.base.AdAdapterListener;
import com.synovan.sdk.adapters.base.BaseAdAdapter;
import com.synovan.sdk.model.AdRequest;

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
public class BrandioAdAdapterTest {

    /**
     * Records each listener callback as text, in call order; the adapter passed with a load is not
     * kept.
     */
    static class Recorder implements AdAdapterListener {
        final List<String> events = new ArrayList<>();

        public void onBannerLoaded(BaseAdAdapter adapter) { events.add("banner loaded"); }
        public void onBannerFailed(int code) { events.add("banner failed " + code); }
        public void onBannerShown() { events.add("banner shown"); }
        public void onBannerClicked() { events.add("banner clicked"); }
        public void onBannerClosed() { events.add("banner closed"); }
        public void onInterstitialLoaded(BaseAdAdapter adapter) { events.add("interstitial loaded"); }
        public void onInterstitialFailed(int code) { events.add("interstitial failed " + code); }
        public void onInterstitialShown() { events.add("interstitial shown"); }
        public void onInterstitialClosed() { events.add("interstitial closed"); }
    }

    private Activity activity;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        ShadowLog.setLoggable("", Log.ASSERT);
        // setup() brings the activity to resumed so it can host the interstitial's dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Every adapter in a test reports to the same recorder, so their events land in one list; the
     * placement key is the second AdRequest argument.
     */
    private BrandioAdAdapter adapter(String placementKey) {
        BrandioAdAdapter adapter = new BrandioAdAdapter();
        adapter.init(activity);
        adapter.initialize(new AdRequest("app", placementKey, "main"));
        adapter.setListener(recorder);
        return adapter;
    }

    @Test
    public void bannerLoadsShowsAndIsClicked() {
        BrandioAdAdapter adapter = adapter("placement");
        adapter.loadAd(0);
        // Load results arrive on the main looper, so nothing is recorded until it idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isAdLoaded());
        FrameLayout container = new FrameLayout(activity);
        adapter.showAd(container);
        // The banner sits two levels down: the container's first child wraps the ad layout, and
        // that layout's first child is the TextView that takes clicks.
        ViewGroup banner = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        TextView ad = (TextView) banner.getChildAt(0);
        ad.performClick();
        assertEquals("[banner loaded, banner shown, banner clicked]", recorder.events.toString());
        // Once shown, the banner no longer counts as loaded.
        assertFalse(adapter.isAdLoaded());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        BrandioAdAdapter adapter = adapter("placement");
        adapter.loadInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isReady());
        assertTrue(adapter.showInterstitial());
        // Dismissing the full-screen dialog acts as the user closing the ad; the close callback is
        // delivered after the next idle.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[interstitial loaded, interstitial shown, interstitial closed]",
                recorder.events.toString());
        // An interstitial that has been shown cannot be shown again.
        assertFalse(adapter.showInterstitial());
    }

    @Test
    public void emptyPlacementFailsWithMappedCodes() {
        BrandioAdAdapter adapter = adapter("");
        adapter.loadAd(0);
        // Both loads come before any idling. The second is refused at once, so its failure is
        // recorded first, and the first load fails only when the looper runs.
        adapter.loadAd(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh adapter is used for the interstitial, so the banner adapter's state plays no
        // part.
        adapter("").loadInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        // A second load while one runs is refused (3); the placement does not fill (4, 12).
        assertEquals("[banner failed 3, banner failed 4, interstitial failed 12]",
                recorder.events.toString());
    }
}
