/*
 * Sits between a LockPatternView and a PatternCallback. It is set as the view's listener and
 * resets the view to its normal look whenever a new pattern starts. Start and finished-pattern
 * events are forwarded only once a callback has been set.
 */
package com.security.fingerprint.applocker.pro.widget;

import java.util.List;

/**
 * Hands a LockPatternView's pattern events to a PatternCallback.
 */
public class GesturePatternListener implements LockPatternView.OnPatternListener {

    public interface PatternCallback {
        void onPatternDetected(List<LockPatternView.Cell> pattern);

        void onPatternStart();
    }

    private final LockPatternView lockPatternView;
    private PatternCallback patternCallback;

    public GesturePatternListener(LockPatternView lockPatternView) {
        this.lockPatternView = lockPatternView;
    }

    public void setPatternCallback(PatternCallback patternCallback) {
        this.patternCallback = patternCallback;
    }

    @Override
    public void onPatternStart() {
        // This clears a red Wrong look left from the previous attempt as soon as the next drag
        // begins.
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        if (patternCallback != null) {
            patternCallback.onPatternStart();
        }
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (patternCallback != null) {
            patternCallback.onPatternDetected(pattern);
        }
    }
}
