/*
 * Holds the FirebaseAnalytics instance obtained in init and logs events to it with an entry_point
 * bundle. Events sent before init, or after init failed, are discarded by the null checks.
 */
package com.security.fingerprint.applocker.pro.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.security.fingerprint.applocker.pro.log.Logger;

public class FirebaseTracker {
    private static FirebaseAnalytics firebaseAnalytics;

    public static void init(Context context) {
        try {
            // A failure here is only logged; the field stays null and the app keeps running
            // without Firebase events.
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        } catch (Exception e) {
            Logger.error("applock", "error : " + e + " [ should add google-serivces.json ] ");
        }
    }

    public static void logEvent(String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString("entry_point", eventName);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    public static void logEventWithEntryPoint(String eventId, String entryPoint) {
        Bundle bundle = new Bundle();
        bundle.putString("entry_point", entryPoint);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventId, bundle);
        }

    }
}
