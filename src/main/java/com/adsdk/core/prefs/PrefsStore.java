/*
 * Every accessor opens the private "ad_sdk_prefs" file through the given context and falls back to
 * false, 0 or the given default when a key is absent. Writes use apply(), which updates memory at
 * once and saves to disk in the background. Local values live under "local_" plus the key, beside
 * the plain keys.
 */
package com.adsdk.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store over SharedPreferences. Local values override the remote
 * configuration (see RemoteConfigManager.getValue).
 */
public final class PrefsStore {

    private static final String FILE = "ad_sdk_prefs";
    private static final String LOCAL_PREFIX = "local_";

    private PrefsStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getValue(Context context, String key) {
        // Null when the key is absent, so callers can tell an unset value from an empty one.
        return getString(context, key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** A configuration value set on this device, which takes precedence over the remote one. */
    public static String getLocalValue(Context context, String key) {
        // For example, key "ibn_ad" is read from "local_ibn_ad", so it never collides with a plain
        // "ibn_ad" entry.
        return getString(context, LOCAL_PREFIX + key, null);
    }

    public static void putLocalValue(Context context, String key, String value) {
        putString(context, LOCAL_PREFIX + key, value);
    }
}
