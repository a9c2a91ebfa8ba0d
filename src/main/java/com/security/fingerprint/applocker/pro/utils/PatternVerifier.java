/*
 * Stores and checks unlock patterns through PreferenceHelper, which must already be initialised.
 * Saving and checking turn a pattern into the same digit string, so a drawn pattern matches only
 * with the same cells in the same order.
 */
package com.security.fingerprint.applocker.pro.utils;

import android.content.Context;

import com.security.fingerprint.applocker.pro.widget.LockPatternView;

import java.util.List;

/**
 * Saves the unlock pattern (as its cells' indexes, row * 3 + column) and checks drawn patterns
 * against it.
 */
public class PatternVerifier {
    private static final String KEY_PATTERN = "gesture_pattern";

    /**
     * The context is not kept; storage goes through the PreferenceHelper singleton.
     */
    public PatternVerifier(Context context) {
    }

    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // Each cell becomes one digit from 0 to 8; cells (0,0), (1,0), (2,0), (2,1) give
            // "0367".
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    public void savePattern(List<LockPatternView.Cell> pattern) {
        PreferenceHelper.getInstance().putString(KEY_PATTERN, patternToString(pattern));
    }

    /** False when no pattern is saved yet. */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = PreferenceHelper.getInstance().getString(KEY_PATTERN, "");
        // The empty check stops an empty drawn pattern, which converts to "", from matching the ""
        // default when nothing is saved.
        return pattern != null && !saved.isEmpty() && saved.equals(patternToString(pattern));
    }
}
