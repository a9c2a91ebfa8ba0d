/*
 * Wraps one private SharedPreferences file behind a process-wide singleton, and every getter and
 * setter goes straight to that file. Any call made before init throws NullPointerException because
 * prefs is still null.
 */
package com.security.fingerprint.applocker.pro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app locker's settings, kept in one SharedPreferences file. init must run before any read.
 */
public class PreferenceHelper {
    private static final PreferenceHelper instance = new PreferenceHelper();
    private SharedPreferences prefs;

    public static PreferenceHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Calling init again only rebinds to the same named file.
        prefs = context.getSharedPreferences("applock_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean getFlag(String key) {
        // A flag that was never stored reads as false.
        return getBoolean(key, false);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read straight
        // afterwards already sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
