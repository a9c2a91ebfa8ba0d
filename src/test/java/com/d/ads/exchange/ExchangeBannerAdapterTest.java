/*
 * Tests ExchangeBannerAdapter's banner and interstitial paths under Robolectric, where loads
 * finish on the main looper and every callback is recorded as a string in call order. A load only
 * returns a ready ad after the looper is idled, a show consumes the ad, and destroy clears both
 * formats. Failures are checked for their codes: an empty unit fails at once, and the exchange's
 * own network error reaches the listener under a mapped code.
 */
package com.d.ads.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.adsdk.core.ads.base.AdAdapterListener;
import com.adsdk.core.ads.base.BaseAdAdapter;
import com.d.ads.exchange.banner.ExchangeBannerAdapter;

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
public class ExchangeBannerAdapterTest {

    /**
     * Records every banner and interstitial callback, so any extra or missing event changes the
     * compared string.
     */
    static class Recorder implements AdAdapterListener {
        final List<String> events = new ArrayList<>();

        public void onBannerLoaded(BaseAdAdapter adapter) { events.add("banner loaded"); }
        public void onBannerLoadFailed(int code) { events.add("banner failed " + code); }
        public void onBannerShown() { events.add("banner shown"); }
        public void onBannerClicked() { events.add("banner clicked"); }
        public void onBannerClosed() { events.add("banner closed"); }
        public void onInterstitialLoaded(BaseAdAdapter adapter) { events.add("interstitial loaded"); }
        public void onInterstitialLoadFailed(int code) { events.add("interstitial failed " + code); }
        public void onInterstitialShown() { events.add("interstitial shown"); }
        public void onInterstitialClicked() { events.add("interstitial clicked"); }
        public void onInterstitialClosed() { events.add("interstitial closed"); }
    }

    private Activity activity;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        ShadowLog.setLoggable("", Log.ASSERT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ExchangeBannerAdapter adapter(String unitId) {
        ExchangeBannerAdapter adapter = new ExchangeBannerAdapter();
        adapter.init(activity);
        adapter.setAdUnitId(unitId);
        adapter.setListener(recorder);
        return adapter;
    }

    @Test
    public void bannerLoadsShowsClicksAndIsDestroyed() {
        ExchangeBannerAdapter adapter = adapter("unit");
        adapter.loadBanner(1000);
        // The second load is refused at once with code 3 because the first is still running; the
        // first is not affected.
        adapter.loadBanner(1000);
        assertEquals("[banner failed 3]", recorder.events.toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The first load completes once the looper runs, and only then is the banner ready.
        assertTrue(adapter.isAdReady());

        FrameLayout container = new FrameLayout(activity);
        // The container is attached to the activity before the show.
        activity.setContentView(container);
        adapter.showBanner(container);
        // The child the adapter added is the clickable ad view; clicking it reports banner
        // clicked.
        container.getChildAt(0).performClick();
        assertEquals("[banner failed 3, banner loaded, banner shown, banner clicked]",
                recorder.events.toString());
        // A shown banner is no longer ready.
        assertFalse(adapter.isAdReady());
        adapter.destroy();
        // After destroy the interstitial is not ready either.
        assertFalse(adapter.isInterstitialReady());
    }

    @Test
    public void interstitialShowsAndCloses() {
        ExchangeBannerAdapter adapter = adapter("unit");
        adapter.loadInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isInterstitialReady());
        // Returns true when the ad is shown, and the ad appears as a Dialog that the test can
        // dismiss.
        assertTrue(adapter.showInterstitial());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[interstitial loaded, interstitial shown, interstitial closed]",
                recorder.events.toString());
        // Once closed, the interstitial is used up, so a second show returns false.
        assertFalse(adapter.showInterstitial());
    }

    @Test
    public void failuresReportTheirMappedCodes() {
        // The empty unit fails synchronously, before the network is cut and before any idle.
        adapter("").loadBanner(1000);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ExchangeBannerAdapter adapter = adapter("unit");
        adapter.loadInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        // Empty unit: disabled (1); the exchange's network error (2) is mapped to 9.
        assertEquals("[banner failed 1, interstitial failed 9]", recorder.events.toString());
        assertFalse(adapter.isInterstitialReady());
    }
}
