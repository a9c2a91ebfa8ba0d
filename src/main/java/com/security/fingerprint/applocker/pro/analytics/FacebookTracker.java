/*
 * Keeps one static AppEventsLogger created by init and sends plain or entry-point events through
 * it; until init succeeds the logger is null and every log call does nothing.
 */
package com.security.fingerprint.applocker.pro.analytics;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;

public class FacebookTracker {
    private static AppEventsLogger logger = null;
    public static void init(Context context) {
        FacebookSdk.setIsDebugEnabled(false);
        try {
            // If creation throws, the logger stays null, so later events are dropped instead of
            // crashing the caller.
            logger = AppEventsLogger.newLogger(context);
        } catch (Exception e) {
        }
    }

    public static void logEvent(String event) {
        if (logger != null) {
            logger.logEvent(event);
        }
    }

    public static void logEventWithEntryPoint(String eventId, String entryPoint) {
        Bundle bundle = new Bundle();
        bundle.putString("entry_point", entryPoint);
        if (logger != null) {
            logger.logEvent(eventId, bundle);
        }
    }

}
