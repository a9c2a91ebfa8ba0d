/*
 * Forwards events to the AppsFlyer SDK singleton, attaching the page entry point under the key
 * entry_point when one is given. Both methods drop the event silently when context is null.
 */
package com.security.fingerprint.applocker.pro.analytics;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerTracker {
    public static void logEvent(Context context, String eventId) {
        if (context != null) {
            AppsFlyerLib.getInstance().trackEvent(context, eventId, null);
        }
    }

    public static void logEventWithEntryPoint(Context context, String eventId, String entryPoint) {
        if (context != null) {
            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("entry_point", entryPoint);
            AppsFlyerLib.getInstance().trackEvent(context, eventId, eventValues);
        }
    }
}
