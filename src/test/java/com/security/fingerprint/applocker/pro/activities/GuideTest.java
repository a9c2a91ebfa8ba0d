/*
 * Robolectric tests for the first-run guide, which lists recommended apps with their lock state. A
 * button counts the apps that will be protected, and its colour and the status bar colour change
 * with that count. The application Favourites seeds two locked rows before the launcher setup of
 * WithLaunchers runs. The helper resume starts or restarts the guide and waits for the presenter
 * to put a new fragment in the container. The helper state turns the button and the status bar
 * into one comparable string.
 */
package com.security.fingerprint.applocker.pro.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.security.fingerprint.applocker.pro.R;
import com.security.fingerprint.applocker.pro.SecurityLockApplicationTest;
import com.security.fingerprint.applocker.pro.bean.CommLockInfo;
import com.security.fingerprint.applocker.pro.c.LockInfoCache;
import com.security.fingerprint.applocker.pro.d.EventCode;
import com.security.fingerprint.applocker.pro.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.security.fingerprint.applocker.pro.activities.SecurityAppLockMainActivity.SUGGEST_LOCK_APP_MAX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GuideTest.Favourites.class)
public class GuideTest {

    /** The installed apps mail and chat are favourites, locked and pending. */
    public static class Favourites extends SecurityLockApplicationTest.WithLaunchers {
        /**
         * Runs before the parent's start, so these rows exist before the parent settles earlier
         * starts, adds its stale row and syncs.
         */
        @Override
        public void onCreate() {
            // LitePal has to be initialised here because no parent onCreate has run yet.
            LitePal.initialize(this);
            new CommLockInfo("com.example.mail", true, true, 1).save();
            new CommLockInfo("com.example.chat", true, true, 2).save();
            super.onCreate();
        }
    }

    /**
     * A null controller makes the next resume build a new guide; otherwise it pauses and resumes
     * the existing one.
     */
    private ActivityController<SecurityAppLockGuideActivity> controller;
    private SecurityAppLockGuideActivity guide;

    /** Starts the guide and waits until the presenter's list has replaced the previous one. */
    private void resume() throws InterruptedException {
        // Stays null on the first start, so the wait below lasts until any fragment appears in the
        // container.
        Fragment before = null;
        if (controller == null) {
            controller = Robolectric.buildActivity(SecurityAppLockGuideActivity.class).setup();
            guide = controller.get();
        } else {
            before = guide.getSupportFragmentManager().findFragmentById(R.id.container);
            controller.pause().resume();
        }
        // Idles the main looper every 20 ms, for at most 5 s, until the container holds a fragment
        // different from before.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && guide.getSupportFragmentManager().findFragmentById(R.id.container) == before; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the presenter never replaced the list within the time limit.
        assertNotSame(before, guide.getSupportFragmentManager().findFragmentById(R.id.container));
        // One more idle lets work posted by the new fragment finish before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView button() {
        return guide.findViewById(R.id.select_ok);
    }

    /** The button's text, whether it is enabled, and its colour and the status bar's, as resource ids. */
    private String state() {
        // Index 0 is dangerous, 1 is warning and 2 is normal, for both the button colours and the
        // status bar colours.
        int[] tiers = {R.color.dangerous_protect, R.color.warning_protect, R.color.normal_protect};
        int[] bars = {R.color.colorPrimaryDarkError, R.color.colorPrimaryDarkWarning, R.color.colorPrimaryDark};
        // tier and bar stay -1 when the colour matches none of the three.
        int colour = ((ColorDrawable) button().getBackground()).getColor(), tier = -1, bar = -1;
        for (int i = 0; i < 3; i++) {
            if (guide.getResources().getColor(tiers[i]) == colour) tier = i;
            if (guide.getResources().getColor(bars[i]) == guide.getWindow().getStatusBarColor()) bar = i;
        }
        // Produces text such as "Protect 2 apps enabled tier 1 bar 1".
        return button().getText() + (button().isEnabled() ? " enabled" : " disabled") + " tier " + tier + " bar " + bar;
    }

    private CommLockInfo stored(String pkg) {
        // Reads straight from the database, without the cache, and takes the first row for the
        // package.
        return DataSupport.where("packageName = ?", pkg).find(CommLockInfo.class).get(0);
    }

    @Test
    public void guideCountsPendingFavouritesAndOpensPasswordCreation() throws Exception {
        resume();
        // The progress bar is hidden once the list has loaded.
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.progressbar).getVisibility());
        RecyclerView list = guide.findViewById(R.id.recycler_view);
        // The two favourites occupy positions 1 and 2, in either order.
        TextView first = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.app_name);
        assertTrue(first.getText().toString().matches("mail|chat"));
        // Two pending apps give the warning tier for both the button and the status bar.
        assertEquals("Protect 2 apps enabled tier 1 bar 1", state());

        // Coming back to the screen counts again rather than adding to the last total.
        resume();
        // Still 2 rather than 4 after a pause and resume.
        assertEquals("Protect 2 apps enabled tier 1 bar 1", state());

        // The button opens password creation and finishes the guide.
        button().performClick();
        assertEquals(SecurityGestureCreateActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        controller.pause();
    }

    @Test
    public void tappingRowsUnlocksAndLocksAppsAndTheCountFollows() throws Exception {
        resume();
        RecyclerView list = guide.findViewById(R.id.recycler_view);
        // Tapping each favourite row once unlocks it, both in the database and in the row's icon.
        for (int position = 1; position <= 2; position++) {
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            row.performClick();
            String pkg = "com.example." + ((TextView) row.findViewById(R.id.app_name)).getText();
            assertFalse(stored(pkg).isLocked());
            assertTrue(stored(pkg).isSetUnLock());
            // The unlock animation plays in place of the lock icon.
            assertEquals(View.VISIBLE, row.findViewById(R.id.iv_lottie).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.iv_lock).getVisibility());
        }
        // At zero apps the button is disabled and both colours switch to the dangerous tier.
        assertEquals("Protect 0 apps disabled tier 0 bar 0", state());

        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // A second tap on the first row locks it again and clears its pending-unlock flag.
        row.performClick();
        CommLockInfo info = stored("com.example." + ((TextView) row.findViewById(R.id.app_name)).getText());
        assertTrue(info.isLocked());
        assertFalse(info.isSetUnLock());
        assertEquals("Protect 1 apps enabled tier 1 bar 1", state());
        // The cache's list of locked apps agrees with the database.
        assertEquals(1, LockInfoCache.peekInstance().findLockedApps().size());
        controller.pause();
    }

    @Test
    public void colourTiersFollowTheCountAndTheButtonHidesOncePasswordSet() throws Exception {
        resume();
        // Posting an EventCode sets the count directly: SUGGEST_LOCK_APP_MAX gives tier 2, one
        // less gives tier 1, and 0 gives tier 0.
        int[] codes = {SUGGEST_LOCK_APP_MAX, SUGGEST_LOCK_APP_MAX - 1, 0};
        String[] expected = {"tier 2 bar 2", "tier 1 bar 1", "tier 0 bar 0"};
        for (int i = 0; i < codes.length; i++) {
            EventCode code = new EventCode();
            code.code = codes[i];
            EventBus.getDefault().post(code);
            // The state string is the failure message, so a mismatch shows the full state.
            assertTrue(state(), state().endsWith(expected[i]));
        }
        controller.pause();

        // Once a password exists, a newly built guide hides the whole button container.
        PreferenceHelper.getInstance().putBoolean("is_lock", true);
        // Clearing the controller makes resume build a new activity instead of restarting the old
        // one.
        controller = null;
        resume();
        assertEquals(View.GONE, guide.findViewById(R.id.select_ok_container).getVisibility());
        controller.pause();
    }
}
