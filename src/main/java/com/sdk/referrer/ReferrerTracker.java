/*
 * Saves the attribution status and media source to the "referrer" preferences, opening them lazily
 * if init was not called.
 */
package com.sdk.referrer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the install's attribution: the conversion status and media source that AppsFlyer reports.
 */
public final class ReferrerTracker {
    /**
     * Static and shared; null until init or the first report.
     */
    private static SharedPreferences prefs;

    private ReferrerTracker() {
    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences("referrer", Context.MODE_PRIVATE);
    }

    /** Stores the latest status and source; null clears a value. */
    public static void report(Context context, String status, String source) {
        if (prefs == null) {
            init(context);
        }
        // Both keys go in one apply, so they are written together.
        prefs.edit().putString("af_status", status).putString("media_source", source).apply();
    }
}
