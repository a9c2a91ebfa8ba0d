/*
 * Tests for AppUsageScanner, ProcessCleaner and StorageUtils that let the scanners work on their
 * own threads and report to a Handler on the main looper. The handler records each message as a
 * string, and await polls by sleeping and idling the main looper until enough have arrived, so the
 * recorded order is the order of posting. The killing test checks that each triggerKill handles
 * one item and that stopKilling ends it.
 */
package com.elriro.ads.cleaner2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    private Application app;
    /**
     * Shared by every message of a test; cleared between the two scans so each can be compared
     * alone.
     */
    private final List<String> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message with what 7 carrying a CleanItem, arg1 0 and arg2 2 is recorded as
            // "7:0/2"; a message without an item is just its code, e.g. "12".
            messages.add(msg.what + (msg.obj instanceof CleanItem ? ":" + msg.arg1 + "/" + msg.arg2 : ""));
        }
    };

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the worker thread's messages have arrived. */
    private List<String> await(int count) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds; it returns whatever has arrived by then,
        // and the caller's assertEquals reports a shortfall.
        for (int i = 0; i < 100 && messages.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return messages;
    }

    @Test
    public void scansReportStartAndFinish() throws Exception {
        // No usage-stats access here, so both fall back to the launcher apps
        assertFalse(StorageUtils.hasUsageStatsPermission(app));
        AppUsageScanner.instance.startScan(handler);
        assertEquals(Arrays.asList("12"), await(1));
        assertTrue(AppUsageScanner.instance.getResults().isEmpty()); // the hidden filters leave no app

        messages.clear();
        // ProcessCleaner reports two codes, 0 then 2, where AppUsageScanner reported only 12.
        ProcessCleaner.INSTANCE.startScan(handler);
        assertEquals(Arrays.asList("0", "2"), await(2));
    }

    @Test
    public void killsTheItemsOneByOne() throws Exception {
        List<CleanItem> items = Arrays.asList(new CleanItem("com.a.one", "One", 1, null, null),
                new CleanItem("com.a.two", "Two", 2, null, null));
        // Each triggerKill handles the next item and posts 7 then 8, with the item index in arg1
        // and the list size in arg2: the first trigger gives 0/2, the second 1/2.
        ProcessCleaner.INSTANCE.startKilling(items, handler, 0);
        ProcessCleaner.INSTANCE.triggerKill();
        assertEquals(Arrays.asList("7:0/2", "8:0/2"), await(2));
        ProcessCleaner.INSTANCE.triggerKill();
        assertEquals(Arrays.asList("7:0/2", "8:0/2", "7:1/2", "8:1/2"), await(4));
        ProcessCleaner.INSTANCE.stopKilling();
        // After stopKilling a further trigger must post nothing; the pause and idle give any late
        // message time to arrive, and the count stays at 4.
        ProcessCleaner.INSTANCE.triggerKill();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, messages.size());
    }

    @Test
    public void withinPercentageIsOneToAHundred() {
        // The range is 1 to 100 inclusive: 0 and 101 are rejected, 100 accepted.
        assertFalse(StorageUtils.isWithinPercentage(0));
        assertFalse(StorageUtils.isWithinPercentage(101));
        assertTrue(StorageUtils.isWithinPercentage(100));
    }
}
