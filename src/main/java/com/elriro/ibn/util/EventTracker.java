/*
 * A stateless singleton that forwards news events, with or without a label, to AnalyticsManager
 * for the given context.
 */
package com.elriro.ibn.util;

import android.content.Context;

import com.security.fingerprint.applocker.pro.analytics.AnalyticsManager;

/**
 * The news module's events, handed to the app's AnalyticsManager.
 */
public class EventTracker {

    /**
     * Created eagerly when the class loads; there is no other instance.
     */
    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventId) {
        // AnalyticsManager is fetched on every call, so nothing is cached here.
        AnalyticsManager.getInstance(context).logEvent(eventId);
    }

    /** The label goes with the event as its entry point, e.g. the title of the news opened. */
    public void trackEventWithLabel(Context context, String eventId, String label) {
        AnalyticsManager.getInstance(context).logEventWithParam(eventId, label);
    }
}
