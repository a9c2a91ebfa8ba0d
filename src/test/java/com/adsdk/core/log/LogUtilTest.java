/*
 * Checks that LogUtil prints nothing when no tag is loggable: a tag that is too long is replaced
 * by LogUtil.tagPrefix, so the prefix's loggability decides, and short tags fall back to the
 * default levels.
 */
package com.adsdk.core.log;

import static org.junit.Assert.assertFalse;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    /**
     * 32 characters, over Android's 23-character limit on log tags, so LogUtil substitutes its
     * prefix.
     */
    private static final String LONG_TAG = "a-tag-of-more-than-23-characters";

    @Test
    public void longTagsBecomeThePrefixAndOnlyLoggableLevelsPrint() {
        // The long tag would print everything; the prefix (empty: hidden) prints nothing.
        ShadowLog.setLoggable(LONG_TAG, Log.VERBOSE);
        ShadowLog.setLoggable(LogUtil.tagPrefix, Log.ASSERT);
        LogUtil.logError(LONG_TAG, "lu error");
        LogUtil.logInfo(LONG_TAG, "lu info");
        // Error, info and debug with an exception all go through the long tag, so all three must
        // be dropped.
        LogUtil.logDebugException(LONG_TAG, "lu debug", new Exception());
        // Below INFO a short tag is not loggable by default.
        LogUtil.logDebug("short", "lu debug");
        LogUtil.logVerbose("short", "lu verbose");
        LogUtil.logDebugIfEnabled("short", "lu verbose");
        // The app's start logs too, from its own threads: only this test's lines count.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Every message here starts with "lu ", so that prefix picks out this test's lines
            // from the app's own.
            assertFalse(item.msg, item.msg.contains("lu "));
        }
    }
}
