/*
 * Implements EventTracker with an empty body for every method, so every event passed in is
 * discarded and no call has any side effect.
 */
package com.adsdk.core.callback;

import com.adsdk.core.AdError;

public class NoOpEventTracker implements EventTracker {

    @Override
    public void onAdLoaded(String unitId, String network, String format) {

    }

    @Override
    public void onAdClosed(String unitId, String format, String event) {
    }

    @Override
    public void onAdFailed(String unitId, String format, String errorCode) {
    }

    @Override
    public void onAdClicked(String unitId, String format, String event) {
    }

    @Override
    public void onAdShown(String unitId, String format, String event) {

    }

    @Override
    public void logWarning(String category, String action, String label) {

    }

    @Override
    public void logEventWithCount(String category, String action, String label, int count) {

    }

    @Override
    public void logEventWithParams(String category, String action, String label, AdError value) {

    }

    @Override
    public void logLogin(String placement, String category, String value) {

    }

    @Override
    public void logSignUp(String placement, String category, String value) {

    }
}
