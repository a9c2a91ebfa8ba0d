package com.security.fingerprint.applocker.pro.analytics;

import android.content.Context;

public class AnalyticsManager {
    private static AnalyticsManager instance = null;
    private Context context;

    private AnalyticsManager() {
    }

    /**
     * Every call replaces the stored context, so all later tracking calls use the context of the
     * most recent caller.
     */
    public static AnalyticsManager getInstance(Context context) {
        // ensureInstance checks again under the class lock, so only one instance is ever created.
        if (instance == null) {
            ensureInstance();
        }

        instance.setContext(context);
        return instance;
    }

    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void init() {
        // Umeng goes first and throws when no app key is stored, which stops Firebase and Facebook
        // from being initialized and leaves their events dropped.
        UmengTracker.init(context);
        FirebaseTracker.init(context);
        FacebookTracker.init(context);
    }


    public void onResume() {
        UmengTracker.onResume(context);
    }

    public void onPause() {
        UmengTracker.onPause(context);
    }

    /**
     * Log a common event.
     *
     * @param eventId the event name.
     */
    public void logEvent(String eventId) {
        UmengTracker.onEvent(context, eventId);
        FirebaseTracker.logEvent(eventId);
        FacebookTracker.logEvent(eventId);
        AppsFlyerTracker.logEvent(context, eventId);
    }

    /**
     * Log a common event with one param, the introduction point of a page.
     *
     * @param eventId the event name.
     * @param entryPoint The introduction point of a page.
     *
     */
    public void logEventWithParam(String eventId, String entryPoint) {
        UmengTracker.onEventWithParam(context, eventId, entryPoint);
        FirebaseTracker.logEventWithEntryPoint(eventId, entryPoint);
        FacebookTracker.logEventWithEntryPoint(eventId, entryPoint);
        AppsFlyerTracker.logEventWithEntryPoint(context, eventId, entryPoint);
    }

}
