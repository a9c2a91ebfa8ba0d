/*
 * Drives the CIA activity from launch to result under Robolectric, advancing the main looper's
 * clock by hand. The scan reports from its own thread, which open() waits for in real time. The
 * result fragment CiRF appears in content_container after six seconds. The result holds the charge
 * ad and its close button counts down to finishing the activity. Each test sets ChargeAdManager's
 * config through a PrefsStore local value to choose the placement or to hide the close button
 * until the result.
 */
package com.elriro.ads.c;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adsdk.core.prefs.PrefsStore;
import com.charge.ads.ChargeAdManager;
import com.elriro.ads.c.view.CountDownCloseButton;
import com.elriro.ads.cleaner.CiRF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CIATest {

    private Application app;

    @Before
    public void startLikeTheApplication() {
        app = RuntimeEnvironment.getApplication();
        // SecurityLockApplication has initialised the scanners and started the scan
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Fragment result(CIA cia) {
        // Null until the result fragment has been added to content_container.
        return cia.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /** Started by intent as SDA starts it; the scan thread has reported when this returns. */
    private static CIA open() throws InterruptedException {
        CIA cia = Robolectric.buildActivity(CIA.class).setup().get();
        // The scan runs on another thread, which the looper clock does not drive, so a real sleep
        // lets it report; the idle then runs the work that report posted.
        Thread.sleep(300);
        idle(100);
        return cia;
    }

    @Test
    public void showsTheResultOnceTheSixSecondsHavePassed() throws Exception {
        PrefsStore.putLocalValue(app, ChargeAdManager.CONFIG_KEY, "{\"placement_id\":\"charge_unit\"}");
        CIA cia = open();
        assertNull(result(cia)); // the cleaning is done, the six seconds are not

        idle(6000); // then the 1 s zoom-out runs on the main looper
        assertTrue(result(cia) instanceof CiRF);
        TextView info = cia.findViewById(R.id.ci_clean_info);
        // With nothing found, the format argument is 0.
        assertEquals(app.getString(R.string.ci_auto_optimizing, 0), info.getText().toString()); // no items found
        // Three more seconds, after the zoom-out, let the result's text and ad be filled in.
        idle(3000);
        TextView text = result(cia).getView().findViewById(com.elriro.ads.cleaner.R.id.scan_result);
        assertEquals(app.getString(R.string.ci_btn_result), text.getText().toString());
        ViewGroup ad = result(cia).getView().findViewById(com.elriro.ads.cleaner.R.id.ad_container);
        assertTrue(ad.getChildCount() > 0); // the charge ad, loaded and shown through AdManager
        // Showing the charge ad stores a positive last-shown time.
        assertTrue(PrefsStore.getLong(app, ChargeAdManager.LAST_SHOWN_KEY) > 0);
        assertFalse(cia.isFinishing());

        // Waiting exactly COUNT_DOWN_SECONDS seconds lets the close button count down to zero.
        idle(CountDownCloseButton.COUNT_DOWN_SECONDS * 1000L);
        assertTrue(cia.isFinishing()); // the close button counted down
    }

    @Test
    public void closeHiddenAndBackHeldUntilTheResult() throws Exception {
        PrefsStore.putLocalValue(app, ChargeAdManager.CONFIG_KEY, "{\"close_hidden\":true}");
        ShadowChoreographer.setPaused(true); // keeps the spinner turning while the clock stands
        CIA cia = open();
        View close = cia.findViewById(R.id.btn_close);
        // With close_hidden, the close button stays INVISIBLE and back is ignored until the result
        // is shown.
        assertEquals(View.INVISIBLE, close.getVisibility());
        cia.onBackPressed();
        assertFalse(cia.isFinishing());

        ShadowChoreographer.setPaused(false);
        idle(6000);
        assertNotNull(result(cia));
        // Once the result is shown, the close button becomes visible and back finishes the
        // activity.
        assertEquals(View.VISIBLE, close.getVisibility());
        cia.onBackPressed();
        assertTrue(cia.isFinishing());
    }

    @Test
    public void closingBeforeTheResultStopsTheSpinner() throws Exception {
        ShadowChoreographer.setPaused(true); // the spinner turns until the result
        ActivityController<CIA> controller = Robolectric.buildActivity(CIA.class).setup();
        idle(100); // the spinner starts on the first draw
        // Counts the animations that are running, the spinner among them.
        int running = AnimationHandler.getAnimationCount();
        assertTrue(running > 0);
        controller.get().finish();
        controller.pause().stop().destroy();
        // Finishing and destroying before the result removes exactly one running animation, the
        // spinner.
        assertEquals(running - 1, AnimationHandler.getAnimationCount());
    }
}
