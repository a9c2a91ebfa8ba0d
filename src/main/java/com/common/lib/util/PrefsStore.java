/*
 * Looks up this app's own manifest meta-data on every call, without caching.
 */
package com.common.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the values that the application's manifest holds as meta-data.
 */
public final class PrefsStore {

    private PrefsStore() {
    }

    /** The manifest meta-data value of the key, or null when it has none. */
    public static String getString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(key);
            // Non-string values are turned into text; an integer 5 becomes "5".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // Any lookup failure reaches the caller as a missing value.
            return null;
        }
    }
}
