/*
 * Robolectric tests for the self-unlock screen. The helper createPattern saves the pattern 0-1-2-5
 * by drawing it twice on the creation screen, and draw sends synthetic touches across a 3 by 3
 * grid. Unlocking with the right pattern always finishes the screen, and the lock_from extra
 * decides what opens next. A wrong pattern is counted only when it has at least four cells, and it
 * is cleared after 200 ms.
 */
package com.security.fingerprint.applocker.pro.activities;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.security.fingerprint.applocker.pro.R;
import com.security.fingerprint.applocker.pro.bean.CommLockInfo;
import com.security.fingerprint.applocker.pro.c.LockInfoCache;
import com.security.fingerprint.applocker.pro.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelfUnlockTest {

    /** Draws the cells (row * 3 + column) on the pattern view in one touch. */
    static void draw(View view, int... cells) {
        // The view must already have a size: each cell is one third of its width and height.
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        // Runs one step past the last cell. For cells 0, 1, 2, 5 this sends DOWN at 0, MOVE at 1,
        // 2 and 5, then UP repeated at 5. At least one cell is needed.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Touches the cell's centre. Cell 5 is row 1, column 2, so the point is (2.5w, 1.5h).
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (cell % 3 + .5f) * w, (cell / 3 + .5f) * h, 0));
        }
    }

    /** Saves the pattern 0-1-2-5 through password creation, as the guide leads there. */
    static void createPattern() {
        SecurityGestureCreateActivity create = Robolectric.setupActivity(SecurityGestureCreateActivity.class);
        draw(create.findViewById(R.id.create_lock_view), 0, 1, 2, 5);
        // The second drawing confirms the first; after it, creation opens the main screen.
        draw(create.findViewById(R.id.create_lock_view), 0, 1, 2, 5);
        assertEquals(SecurityAppLockMainActivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }

    static SecurityGestureSelfUnlockActivity unlock(String from, String pkg) {
        // A null package still adds the extra, with a null value.
        Intent intent = new Intent().putExtra("lock_from", from).putExtra("lock_package_name", pkg);
        return Robolectric.buildActivity(SecurityGestureSelfUnlockActivity.class, intent).setup().get();
    }

    /** The screen that the right pattern leads to, or "finish" when it only closes. */
    private static String rightPatternLeadsTo(SecurityGestureSelfUnlockActivity screen) {
        draw(screen.findViewById(R.id.unlock_lock_view), 0, 1, 2, 5);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Every right pattern finishes the screen, whatever it opens next.
        assertTrue(screen.isFinishing());
        return next == null ? "finish" : next.getComponent().getShortClassName();
    }

    @Test
    public void lockFromNamesWhereTheRightPatternLeads() {
        createPattern();
        SecurityGestureSelfUnlockActivity screen = unlock("lock_from_splash", null);
        assertEquals(".activities.SecurityAppLockMainActivity", rightPatternLeadsTo(screen));
        LockPatternView view = screen.findViewById(R.id.unlock_lock_view);
        // A right pattern leaves the view in Correct mode.
        assertEquals(LockPatternView.DisplayMode.Correct, ReflectionHelpers.getField(view, "displayMode"));
        assertEquals(".activities.SecurityAppLockMainActivity", rightPatternLeadsTo(unlock("lock_from_lock_main_activity", null)));
        assertEquals(".activities.SecurityAppLockSettingsActivity", rightPatternLeadsTo(unlock("lock_from_unlock", null)));
        // Coming from settings only closes the screen.
        assertEquals("finish", rightPatternLeadsTo(unlock("lock_from_setting", null)));

        // Saves a locked row so the unlock below has something to clear.
        new CommLockInfo("com.example.mail", true, false, -1).save();
        assertTrue(LockInfoCache.peekInstance().isLocked("com.example.mail"));
        // With lock_from_finish and a package name, the right pattern clears that package's lock
        // and starts nothing.
        assertEquals("finish", rightPatternLeadsTo(unlock("lock_from_finish", "com.example.mail")));
        assertFalse(LockInfoCache.peekInstance().isLocked("com.example.mail"));
    }

    @Test
    public void wrongPatternShowsWrongCountsFourCellsOrMoreAndClearsAfter200ms() {
        createPattern();
        SecurityGestureSelfUnlockActivity screen = unlock("lock_from_splash", null);
        LockPatternView view = screen.findViewById(R.id.unlock_lock_view);

        // Three cells is too short: the pattern is shown as wrong but not counted.
        draw(view, 0, 1, 2);
        assertEquals(LockPatternView.DisplayMode.Wrong, ReflectionHelpers.getField(view, "displayMode"));
        assertEquals(0, (int) ReflectionHelpers.getField(screen, "wrongAttempts"));
        // Four wrong cells count as one failed attempt.
        draw(view, 0, 1, 2, 4);
        assertEquals(1, (int) ReflectionHelpers.getField(screen, "wrongAttempts"));

        // At 199 ms the wrong pattern is still on screen; at 200 ms it is cleared and the mode
        // returns to Correct.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(4, ((List<?>) ReflectionHelpers.getField(view, "pattern")).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(((List<?>) ReflectionHelpers.getField(view, "pattern")).isEmpty());
        assertEquals(LockPatternView.DisplayMode.Correct, ReflectionHelpers.getField(view, "displayMode"));
        // A wrong pattern neither navigates nor closes the screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
