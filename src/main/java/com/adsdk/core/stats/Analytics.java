/*
 * Gives the SDK modules one static call for events; each event id goes to the app's
 * AnalyticsManager singleton for the given context.
 */
package com.adsdk.core.stats;

import android.content.Context;

import com.security.fingerprint.applocker.pro.analytics.AnalyticsManager;

/**
 * The SDK modules' event log: hands each event to the app's AnalyticsManager.
 */
public final class Analytics {

    private Analytics() {
    }

    public static void logEvent(Context context, String eventId) {
        AnalyticsManager.getInstance(context).logEvent(eventId);
    }
}
