package com.adsdk.core.callback;

import com.adsdk.core.AdError;

public class NoOpEventTracker implements EventTracker {

    @Override
    public void logScreenView(String placement, String category, String label) {

    }

    @Override
    public void logCrash(String placement, String category, String label) {
    }

    @Override
    public void logPurchase(String category, String action, String label) {
    }

    @Override
    public void logUserProperty(String category, String action, String label) {
    }

    @Override
    public void logEvent(String category, String action, String label) {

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
