/*
 * Static in-memory cache of lock settings backed by PreferenceHelper. Each getter loads its value
 * lazily on first read, when the field still holds its unloaded marker. Setters change memory
 * only; nothing here writes preferences back. Every value is process-wide and shared by all
 * callers.
 */
package com.security.fingerprint.applocker.pro.cache;

import com.security.fingerprint.applocker.pro.utils.PreferenceHelper;

public class AppLockCache {
    /**
     * volatile so a write on one thread is seen by others. Only true is kept: while the value is
     * false, every isAppLockEnabled call rereads the "app_lock_state" flag.
     */
    private static volatile boolean appLockState;
    public static boolean autoScreenLock;
    public static String lastLoadPackage;
    public static long currMilliseconds, apartMilliseconds;
    /**
     * 0 means not yet loaded. The first isAutoScreenLock call sets this to 1 and overwrites
     * autoScreenLock with the stored value, so a setAutoScreenLock made before that first read is
     * lost.
     */
    public static int autoScreenInitialized = 0;

    public static boolean isAppLockEnabled() {
        if (!appLockState) {
            appLockState = PreferenceHelper.getInstance().getFlag("app_lock_state");
        }
        return appLockState;
    }

    public static void setAppLockState(boolean appLockState) {
        AppLockCache.appLockState = appLockState;
    }

    public static void setAutoScreenLock(boolean autoScreenLock) {
        AppLockCache.autoScreenLock = autoScreenLock;
    }

    public static void setLastLoadPackage(String lastLoadPackage) {
        AppLockCache.lastLoadPackage = lastLoadPackage;
    }

    public static void setCurrMilliseconds(long currMilliseconds) {
        AppLockCache.currMilliseconds = currMilliseconds;
    }

    public static void setApartMilliseconds(long apartMilliseconds) {
        AppLockCache.apartMilliseconds = apartMilliseconds;
    }

    public static boolean isAutoScreenLock() {
        if (autoScreenInitialized == 0) {
            autoScreenInitialized = 1;
            autoScreenLock = PreferenceHelper.getInstance().getBoolean("lock_auto_screen_time", false);
        }
        return autoScreenLock;
    }

    public static String getLastLoadPackage() {
        // The empty string is the unloaded marker, so a stored empty name is reread on every call.
        if ("".equals(lastLoadPackage)) {
            lastLoadPackage = PreferenceHelper.getInstance().getString("last_load_package_name", "");
        }
        return lastLoadPackage;
    }

    public static long getCurrMilliseconds() {
        // -1 marks unloaded. The stored int is widened to long, and the default of 0 is kept from
        // then on.
        if (currMilliseconds == -1) {
            currMilliseconds = PreferenceHelper.getInstance().getInt("lock_curr_milliseconds", 0);
        }
        return currMilliseconds;
    }

    public static long getApartMilliseconds() {
        if (apartMilliseconds == -1) {
            apartMilliseconds = PreferenceHelper.getInstance().getInt("lock_apart_milliseconds", 0);
        }
        return apartMilliseconds;
    }

    static {
        // Sets the unloaded markers that the lazy getters test.
        autoScreenLock = false;
        lastLoadPackage = "";
        currMilliseconds = -1;
        apartMilliseconds = -1;
    }
}
