package com.adsdk.core.log;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    private static final String LONG_TAG = "a-tag-of-more-than-23-characters";

    @Test
    public void longTagsBecomeThePrefixAndOnlyLoggableLevelsPrint() {
        // The long tag would print everything; the prefix (empty: hidden) prints nothing.
        ShadowLog.setLoggable(LONG_TAG, Log.VERBOSE);
        ShadowLog.setLoggable(LogUtil.tagPrefix, Log.ASSERT);
        LogUtil.logError(LONG_TAG, "error");
        LogUtil.logInfo(LONG_TAG, "info");
        LogUtil.logDebugException(LONG_TAG, "debug", new Exception());
        // Below INFO a short tag is not loggable by default.
        LogUtil.logDebug("short", "debug");
        LogUtil.logVerbose("short", "verbose");
        LogUtil.logDebugIfEnabled("short", "verbose");
        assertTrue(ShadowLog.getLogsForTag(LONG_TAG).isEmpty());
        assertTrue(ShadowLog.getLogsForTag(LogUtil.tagPrefix).isEmpty());
        assertTrue(ShadowLog.getLogsForTag("short").isEmpty());
    }
}
