/*
 * Runs a two-stage pattern entry on a LockPatternView through a GesturePatternListener callback.
 * The first valid pattern is kept as a string in firstPattern, and the second draw is compared
 * with it. A match saves the pattern, sets three lock flags and moves to the main screen.
 * BaseActivity's onCreate order means initViews has found the views before initData wires the
 * callback.
 */
package com.security.fingerprint.applocker.pro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.security.fingerprint.applocker.pro.R;
import com.security.fingerprint.applocker.pro.base.BaseActivity;
import com.security.fingerprint.applocker.pro.utils.PatternVerifier;
import com.security.fingerprint.applocker.pro.utils.PreferenceHelper;
import com.security.fingerprint.applocker.pro.widget.GesturePatternListener;
import com.security.fingerprint.applocker.pro.widget.LockPatternView;

import java.util.List;

/**
 * Password creation: a pattern of at least four cells is drawn twice; when both match it is saved,
 * the lock is switched on and the main screen opens.
 */
public class SecurityGestureCreateActivity extends BaseActivity {
    private LockPatternView lockPatternView;
    private TextView tipView;
    /**
     * Null means the first stage; it is set between the two draws.
     */
    private String firstPattern;

    @Override
    public int getLayoutId() {
        return R.layout.al_activity_gesture_create;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tipView = (TextView) findViewById(R.id.create_tip);
        lockPatternView = (LockPatternView) findViewById(R.id.create_lock_view);
        lockPatternView.setGesturePatternItemInside(R.drawable.al_gesture_pattern_self_normal);
        lockPatternView.setGesturePatternItemSelectInside(R.drawable.al_gesture_pattern_inside_normal);
        lockPatternView.setGesturePatternItemInsideWrong(R.drawable.al_gesture_pattern_inside_wrong);
        lockPatternView.setGesturePatternSelected(R.drawable.al_gesture_pattern_self_selected);
        lockPatternView.setGesturePatternSelectedWrong(R.drawable.al_gesture_pattern_selected_wrong);
    }

    @Override
    protected void initData() {
        final PatternVerifier patternVerifier = new PatternVerifier(this);
        GesturePatternListener listener = new GesturePatternListener(lockPatternView);
        listener.setPatternCallback(new GesturePatternListener.PatternCallback() {
            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                String drawn = PatternVerifier.patternToString(pattern);
                // A short draw keeps firstPattern, so in the confirm stage the user can retry
                // without starting over. E.g. A (5 cells), then 3 cells, then A again saves A.
                if (pattern.size() < 4) {
                    showWrong(R.string.al_gesture_too_short);
                } else if (firstPattern == null) {
                    firstPattern = drawn;
                    tipView.setText(R.string.al_gesture_confirm);
                    // Cleared so the second draw starts on an empty grid.
                    lockPatternView.clearPattern();
                } else if (firstPattern.equals(drawn)) {
                    // The cell list is saved, not the string; the string only serves the
                    // comparison.
                    patternVerifier.savePattern(pattern);
                    PreferenceHelper.getInstance().putBoolean("is_lock", true);
                    PreferenceHelper.getInstance().putBoolean("is_first_lock_finish", true);
                    PreferenceHelper.getInstance().putBoolean("app_lock_state", true);
                    startActivity(new Intent(SecurityGestureCreateActivity.this, SecurityAppLockMainActivity.class));
                    // Finished so that back does not return to this creation screen.
                    finish();
                } else {
                    // A mismatch drops the first pattern, so the next draw starts stage one again.
                    firstPattern = null;
                    showWrong(R.string.al_gesture_mismatch);
                }
            }

            @Override
            public void onPatternStart() {
            }
        });
        lockPatternView.setOnPatternListener(listener);
    }

    private void showWrong(int tip) {
        tipView.setText(tip);
        // The pattern is not cleared here; it stays shown in wrong mode.
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }

    @Override
    protected void initAction() {
    }
}
