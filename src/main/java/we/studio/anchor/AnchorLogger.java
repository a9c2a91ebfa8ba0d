/*
 * Sends the reporter's messages to Android's Log under one fixed tag at four levels, with the
 * error level also carrying the exception's stack trace.
 */
package we.studio.anchor;

import android.util.Log;

/**
 * The reporter's log, written under one tag.
 */
class AnchorLogger {

    private static final String TAG = "Anchor";

    private AnchorLogger() {
    }

    static void debug(String msg) {
        Log.d(TAG, msg);
    }

    static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    static void warn(String msg) {
        Log.w(TAG, msg);
    }

    static void errorWithException(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
