/*
 * Robolectric tests of ABF and ABO, which show native ads set up from the JSON stored under
 * AdConfigManager's key. Server shadows InMobiNative: it records the last constructed ad and its
 * listener, loads nothing and returns fixed texts, and fill() later calls the listener's success
 * callback in place of a real answer. A test stores its config, resets AdManager and requests the
 * unit, calls fill, and only then builds the activity and inspects the views it added. Without
 * Server, as in the last test, no unit is ever filled.
 */
package com.elriro.ads.interstitial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adsdk.core.AdManager;
import com.adsdk.core.FullScreenAdActivity;
import com.adsdk.core.callback.NoOpEventTracker;
import com.adsdk.core.prefs.PrefsStore;
import com.config.ads.AdConfigManager;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/**
 * Natives go through the InMobi SDK, which fills nothing here (no ad server): a configured unit
 * is ready only in the tests where {@link Server} plays the server's part.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /** The ad server: keeps the last native request, which {@link #fill} then answers. */
    @Implements(InMobiNative.class)
    public static class Server {
        /**
         * Static and overwritten by every construction, so fill answers only the most recent
         * request; fill needs a construction to have run first, since listener is null until then.
         */
        static InMobiNative ad;
        static NativeAdEventListener listener;
        /**
         * Public and never reset between tests; NBATest reads it before a tap and compares the
         * difference.
         */
        public static int clicks;
        @RealObject
        private InMobiNative real;

        @Implementation
        protected void __constructor__(Context context, long placementId, NativeAdEventListener l) {
            // The ad and listener are kept before the real constructor runs, so the request is
            // caught even while the object is being set up.
            ad = real;
            listener = l;
            // Runs InMobiNative's own constructor with the same three arguments, so the object is
            // otherwise built as usual.
            Shadow.invokeConstructor(InMobiNative.class, real, ClassParameter.from(Context.class, context),
                    ClassParameter.from(long.class, placementId),
                    ClassParameter.from(NativeAdEventListener.class, l));
        }

        /**
         * Empty, so no request goes out and the ad stays unfilled until fill is called.
         */
        @Implementation
        protected void load() {
        }

        @Implementation
        protected String getAdTitle() {
            return "Ad title";
        }

        @Implementation
        protected String getAdDescription() {
            return "Ad text";
        }

        @Implementation
        protected String getAdCtaText() {
            return "Install";
        }

        @Implementation
        protected void reportAdClickAndOpenLandingPage() {
            // Counts taps on the ad's action instead of opening a landing page.
            clicks++;
        }

        public static void fill() {
            listener.onAdLoadSucceeded(ad);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void configure(String json) {
        // The JSON is stored as given; the last test also passes null and text that is not JSON.
        PrefsStore.putLocalValue(app, AdConfigManager.CONFIG_KEY, json);
    }

    /** Nothing in the app loads these screens' units: the test requests them through AdManager. */
    private void requestNative(String unitId) {
        ShadowLog.setLoggable("", Log.ASSERT); // the ad SDK's hidden (empty) log tags
        // A new process: AdManager keeps the first context it is given, and its loaded ads.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        // With Server as shadow, this load constructs an InMobiNative, which records the ad and
        // listener that fill later uses.
        AdManager.getInstance(app).loadNative(unitId, null, new NoOpEventTracker());
    }

    @Test
    @Config(shadows = Server.class)
    public void nativeScreenShowsAReadyNativeInItsCardAndClosesOnItsButton() {
        configure("{\"native_unit_id\":\"1001\"}");
        requestNative("1001");
        // This first ABF is built before fill, so its container stays empty; the second, built
        // after fill, gets the card.
        ViewGroup empty = Robolectric.buildActivity(ABF.class).setup().get().findViewById(R.id.adContainer);
        assertEquals(0, empty.getChildCount());

        Server.fill();
        ABF abf = Robolectric.buildActivity(ABF.class).setup().get();
        ViewGroup card = (ViewGroup) ((ViewGroup) abf.findViewById(R.id.adContainer)).getChildAt(0);
        assertEquals("Ad title", ((TextView) card.findViewById(R.id.native_title)).getText());
        TextView action = card.findViewById(R.id.native_action_btn);
        assertEquals("Install", action.getText());
        // getCreatedFromResId ties the action button's background to the green drawable resource.
        assertEquals(R.drawable.ad_button_green_bg,
                shadowOf(action.getBackground()).getCreatedFromResId());
        assertFalse(abf.isFinishing());
        abf.findViewById(R.id.rl_wifi_close).performClick();
        assertTrue(abf.isFinishing());
    }

    @Test
    @Config(shadows = Server.class)
    public void fullScreenShowsAReadyNativeOnItsOwnScreenAndFinishesASecondAfterResuming() {
        configure("{\"full_screen_unit_id\":\"1003\"}");
        requestNative("1003");
        Server.fill();
        // Resumed without being drawn: drawing frames moves the clock on.
        ABO abo = Robolectric.buildActivity(ABO.class).create().start().resume().get();
        // Idling 999 ms and then 1 ms pins the finish to exactly 1000 ms after resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(abo.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(abo.isFinishing());

        // The full-screen activity is started from the application, so its intent is read from the
        // application's shadow rather than ABO's.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenAdActivity.class.getName(), shown.getComponent().getClassName());
        ViewGroup screen = Robolectric.buildActivity(FullScreenAdActivity.class, shown).setup().get()
                .findViewById(android.R.id.content);
        // The content view's first child holds exactly one view, the native shown on its own
        // screen.
        assertEquals(1, ((ViewGroup) screen.getChildAt(0)).getChildCount());
    }

    @Test
    public void fullScreenFinishesAtOnceWithoutAReadyAd() {
        // Null config, text that is not JSON, and a unit that was never requested all leave no
        // ready ad, so ABO finishes during create and starts nothing.
        for (String json : new String[]{null, "not json", "{\"full_screen_unit_id\":\"1002\"}"}) {
            configure(json);
            ABO abo = Robolectric.buildActivity(ABO.class).create().get();
            assertTrue(abo.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
