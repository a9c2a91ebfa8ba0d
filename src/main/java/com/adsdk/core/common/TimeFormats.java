/*
 * Holds one shared "mm:ss" formatter; Locale.US keeps its digits ASCII whatever the device
 * language.
 */
package com.adsdk.core.common;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TimeFormats {

    /** Formats a duration held in a Date as minutes and seconds, for log lines. */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.US);

    private TimeFormats() {
    }
}
