package com.elriro.ads.interstitial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;

import com.adsdk.core.prefs.PrefsStore;
import com.config.ads.AdConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Natives go through the InMobi SDK, which fills nothing here (no ad server): a configured unit
 * is never ready, so the screens take their no-ad branches.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void configure(String json) {
        PrefsStore.putLocalValue(app, AdConfigManager.CONFIG_KEY, json);
    }

    @Test
    public void nativeScreenClosesOnItsButton() {
        configure("{\"native_unit_id\":\"1001\"}");
        ABF abf = Robolectric.buildActivity(ABF.class).setup().get();
        assertEquals("1001", AdConfigManager.getInstance(app).getAdConfig().getNativeAdUnitId());
        assertEquals(0, ((ViewGroup) abf.findViewById(R.id.adContainer)).getChildCount());
        assertFalse(abf.isFinishing());
        abf.findViewById(R.id.rl_wifi_close).performClick();
        assertTrue(abf.isFinishing());
    }

    @Test
    public void fullScreenFinishesAtOnceWithoutAReadyAd() {
        for (String json : new String[]{null, "not json", "{\"full_screen_unit_id\":\"1002\"}"}) {
            configure(json);
            ABO abo = Robolectric.buildActivity(ABO.class).create().get();
            assertTrue(abo.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
