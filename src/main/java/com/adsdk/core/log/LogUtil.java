/*
 * Static wrappers over android.util.Log. Each shortens an overlong tag, checks Log.isLoggable for
 * its level, and prefixes the message with a location built from the caller's class name, method
 * name and line number in the current thread's stack trace. logDebugIfEnabled is further gated by
 * a flag set once at class load from whether a named file exists in the public Downloads folder.
 * Stack indices are fixed relative to the public method called.
 */
package com.adsdk.core.log;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.elriro.ads.cleaner.StringDecryptor;

import java.io.File;
import java.util.Locale;

public class LogUtil {

    public static final String tagPrefix = StringDecryptor.decrypt("");
    /**
     * Read only in the static block, so creating or deleting the file takes effect only when the
     * class is next loaded.
     */
    private static final boolean debugEnabled;

    static {

        boolean enabled;

        // If locating or checking the file throws, the flag stays false.
        try {

            File dirFile = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);

            File debugFile = new File(dirFile, StringDecryptor.decrypt(""));

            enabled = debugFile.exists();

        } catch (Exception ignored) {
            enabled = false;
        }

        debugEnabled = enabled;

    }

    /**
     * Older Android versions throw IllegalArgumentException here for tags over 23 characters, so
     * every caller shortens the tag first.
     */
    private static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static void logDebug(String tag, String message) {
        String logTag = truncateTag(tag);
        if (isLoggable(logTag, Log.DEBUG)) {
            String location = buildLogLocation();
            Log.d(!isEnabled() ? getCallerClassName() :
                            logTag,
                    location + message
            );
        }
    }

    public static void logVerbose(String tag, String message) {
        String logTag = truncateTag(tag);
        if (isLoggable(logTag, Log.VERBOSE)) {
            String location = buildLogLocation();
            Log.v(!isEnabled() ? getCallerClassName() :
                            logTag,
                    location + message
            );
        }
    }

    /**
     * Logs at VERBOSE, not DEBUG, and needs both VERBOSE to be loggable for the tag and the file
     * flag to be set.
     */
    public static void logDebugIfEnabled(String tag, String message) {
        String logTag = truncateTag(tag);
        if (isLoggable(logTag, Log.VERBOSE) && debugEnabled) {
            String location = buildLogLocation();
            Log.v(!isEnabled() ? getCallerClassName() :
                            logTag,
                    location + message
            );
        }
    }

    public static void logInfo(String tag, String message) {
        String logTag = truncateTag(tag);
        if (isLoggable(logTag, Log.INFO)) {
            String location = buildLogLocation();
            Log.i(!isEnabled() ? getCallerClassName() :
                            logTag,
                    location + message
            );
        }
    }

    public static void logError(String tag, String message) {
        String logTag = truncateTag(tag);
        if (isLoggable(logTag, Log.ERROR)) {
            String location = buildLogLocation();
            Log.e(!isEnabled() ? getCallerClassName() :
                            logTag,
                    location + message
            );
        }
    }

    /**
     * The throwable goes to Log.e, which appends its stack trace to the entry.
     */
    public static void logError(String tag, String message, Throwable e) {
        String logTag = truncateTag(tag);
        if (isLoggable(logTag, Log.ERROR)) {
            String location = buildLogLocation();
            Log.e(!isEnabled() ? getCallerClassName() :
                            logTag,
                    location + message, e
            );
        }
    }

    /**
     * Delegating adds a frame, so the reported location is this method rather than its caller.
     */
    public static void e(String tag, String message) {
        logError(tag, message);
    }

    private static boolean isEnabled() {

        return true;

    }

    // Tags longer than 23 characters are replaced by the default tag
    private static String truncateTag(String tag) {
        // A null tag passes through; a 24-character tag becomes tagPrefix, while one of 23
        // characters is kept.
        return null != tag && tag.length() > 23 ? tagPrefix : tag;
    }

    @SuppressLint("DefaultLocale")
    private static String buildLogLocation() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        String location = null;
        if (null != elements && elements.length >= 4) {
            String method = elements[4].getMethodName();
            int row = elements[4].getLineNumber();
            location = String.format(Locale.CHINESE, StringDecryptor.decrypt(""),
                    getOuterCallerClassName(), method, row);
        }
        return location;
    }

    /**
     * 获取调用log 的类名
     *
     * @return 类名
     */
    private static String getCallerClassName() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        String CALLER_CLASS_NAME = null;
        if (null != elements && elements.length >= 4) {
            CALLER_CLASS_NAME = elements[4].getClassName();
            if (null == CALLER_CLASS_NAME) {
                CALLER_CLASS_NAME = null;
            } else {
                // Keeps the text after the last occurrence of a fixed separator string, then cuts
                // at the first '$', so a frame in Outer$Inner reports Outer.
                int dot = CALLER_CLASS_NAME.lastIndexOf(StringDecryptor.decrypt(""));
                if (dot != -1)
                    CALLER_CLASS_NAME = CALLER_CLASS_NAME.substring(dot + 1);
                int dollar = CALLER_CLASS_NAME.indexOf('$');
                if (dollar != -1) {
                    CALLER_CLASS_NAME = CALLER_CLASS_NAME.substring(0, dollar);
                }
            }
        }
        return CALLER_CLASS_NAME;
    }

    // Simple class name one stack frame further out than getCallerClassName
    private static String getOuterCallerClassName() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        String CALLER_CLASS_NAME = null;
        if (null != elements && elements.length >= 4) {
            // Index 5 rather than 4 because this helper is called from buildLogLocation, one level
            // deeper, so it reaches the same frame that buildLogLocation reads at index 4.
            CALLER_CLASS_NAME = elements[5].getClassName();
            if (null == CALLER_CLASS_NAME) {
                CALLER_CLASS_NAME = null;
            } else {
                int dot = CALLER_CLASS_NAME.lastIndexOf(StringDecryptor.decrypt(""));
                if (dot != -1)
                    CALLER_CLASS_NAME = CALLER_CLASS_NAME.substring(dot + 1);
                int dollar = CALLER_CLASS_NAME.indexOf('$');
                if (dollar != -1) {
                    CALLER_CLASS_NAME = CALLER_CLASS_NAME.substring(0, dollar);
                }
            }
        }
        return CALLER_CLASS_NAME;
    }

    /** The default tag, the one that tags over 23 characters become. */
    public static final String TAG = tagPrefix;

    /**
     * Same as logDebug without a throwable, but Log.d also prints e's stack trace.
     */
    public static void logDebug(String tag, String message, Throwable e) {
        String logTag = truncateTag(tag);
        if (isLoggable(logTag, Log.DEBUG)) {
            String location = buildLogLocation();
            Log.d(!isEnabled() ? getCallerClassName() :
                            logTag,
                    location + message, e
            );
        }
    }

    /**
     * Delegating adds a frame, so the reported location is this method, not its caller.
     */
    public static void logDebugException(String tag, String message, Throwable e) {
        logDebug(tag, message, e);
    }
}
