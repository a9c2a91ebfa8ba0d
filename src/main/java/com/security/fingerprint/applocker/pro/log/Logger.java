/*
 * Static wrappers that pass the tag and message straight to android.util.Log, each at a fixed
 * level.
 */
package com.security.fingerprint.applocker.pro.log;

import android.util.Log;

/**
 * The app's log helper over android.util.Log.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * log writes at info level, while d and debug both write at debug level.
     */
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        // error carries no Throwable, so no stack trace is logged.
        Log.e(tag, message);
    }
}
