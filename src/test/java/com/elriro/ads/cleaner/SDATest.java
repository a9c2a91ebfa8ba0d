/*
 * Robolectric tests that drive SDA through its lifecycle and check the bottom sheet it shows: the
 * scan progress and result title, the countdown that starts CIA and finishes, the improve, close
 * and cancel buttons and back, and the stored config that holds back and close. Each test builds a
 * fresh activity with open() and reads the sheet back as the latest dialog, so every lookup refers
 * to the most recently shown one. startLikeTheApplication runs before each test so that the scan
 * begun at application start has settled first.
 */
package com.elriro.ads.cleaner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adsdk.core.prefs.PrefsStore;
import com.charge.ads.ChargeAdManager;
import com.elriro.ads.c.CIA;
import com.elriro.ads.cleaner2.AppUsageScanner;
import com.elriro.ads.cleaner2.CleanItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SDATest {

    /**
     * The test application, used to read string resources and to write the stored ad config.
     */
    private Application app;

    @Before
    public void startLikeTheApplication() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // SecurityLockApplication has initialised the scanners and started the scan
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Up to the shown bottom sheet, before the scan starts on the first layout. */
    private ActivityController<SDA> open() {
        return Robolectric.buildActivity(SDA.class).create().start().resume();
    }

    private BottomSheetDialog sheet() {
        // Cast to BottomSheetDialog, so this fails if the latest dialog is some other kind; after
        // an activity is finished it still returns that activity's sheet until a new one is shown.
        return (BottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void scanShowsTheResultAndTheCountdownOpensCleaning() {
        ActivityController<SDA> c = open();
        BottomSheetDialog sheet = sheet();
        assertTrue(sheet.isShowing());
        TextView title = sheet.findViewById(R.id.fast_boost_bottom_title);
        ProgressBar progress = sheet.findViewById(R.id.scan_btn_progress);

        c.visible(); // laid out: the 3 s scan, then the 4 s countdown, run on the main looper

        // A full bar at 100 shows that the scan ran to its end before the countdown.
        assertEquals(100, progress.getProgress());
        // The scan found nothing: the hidden filters leave no app
        assertEquals(app.getString(R.string.ci_battery_running), title.getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.bottom_btn_layout).getVisibility());
        // getNextStartedActivity removes the intent it returns, so a second call in the same test
        // would not see this one.
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(CIA.class.getName(), next.getComponent().getClassName());
        assertTrue(c.get().isFinishing());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void summaryCountsTheScannedApps() {
        // Seeding the shared scanner results with one item before the activity opens makes the
        // summary count 1; the title is the count joined directly to ci_bottom_sheet_info, e.g.
        // "1" followed by that string with no space.
        AppUsageScanner.instance.getResults().add(new CleanItem("com.a.b", "AB", 10, null, null));
        ActivityController<SDA> c = open();
        TextView title = sheet().findViewById(R.id.fast_boost_bottom_title);
        c.visible();
        assertEquals("1" + app.getString(R.string.ci_bottom_sheet_info), title.getText().toString());
    }

    @Test
    public void buttonsAndBack() {
        ActivityController<SDA> c = open();
        sheet().findViewById(R.id.ci_btn_improve).performClick();
        assertEquals(CIA.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.get().isFinishing());

        // Close and cancel are each checked on a new activity, since the earlier one is already
        // finishing; both must finish and dismiss the sheet without starting anything.
        for (int id : new int[]{R.id.ci_btn_close, R.id.ci_btn_cancel}) {
            c = open();
            sheet().findViewById(id).performClick();
            assertTrue(c.get().isFinishing());
            assertFalse(sheet().isShowing());
            assertNull(shadowOf(c.get()).getNextStartedActivity());
        }

        c = open();
        // With no ad config stored, back on the activity finishes it straight away.
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void adShownHoldsBackAndClose() {
        // Storing ad_shown as true under ChargeAdManager's key before open changes the sheet:
        // close is INVISIBLE rather than GONE, and back on both the activity and the sheet is
        // ignored, so neither finishes nor dismisses.
        PrefsStore.putLocalValue(app, ChargeAdManager.CONFIG_KEY, "{\"ad_shown\":true}");
        ActivityController<SDA> c = open();
        assertEquals(View.INVISIBLE, sheet().findViewById(R.id.ci_btn_close).getVisibility());
        c.get().onBackPressed();
        sheet().onBackPressed();
        assertFalse(c.get().isFinishing());
        assertTrue(sheet().isShowing());
    }
}
