/*
 * Tests ThreadManager's named threads, where a key holds at most one live thread and a finished
 * one can be replaced. It also tests the main-looper helpers: postDelayed, and a set of Handler
 * targets that notifyTargets sends one message to.
 */
package com.security.fingerprint.applocker.pro.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThreadManagerTest {

    @Test
    public void namedThreadsRunOncePerLiveKeyAndCancelStopsADelayedOne() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        ThreadManager.runNamed("tm.now", () -> runs.incrementAndGet());
        // Joining makes sure the first thread has finished before the key is reused.
        ThreadManager.getThread("tm.now").join(2000);
        // A finished thread under the key is replaced.
        ThreadManager.runNamed("tm.now", () -> runs.incrementAndGet());
        ThreadManager.getThread("tm.now").join(2000);
        assertEquals(2, runs.get());

        ThreadManager.runNamedDelayed("tm.later", () -> runs.incrementAndGet(), 300);
        // Ignored while the first one lives.
        ThreadManager.runNamedDelayed("tm.later", () -> runs.addAndGet(10), 0);
        Thread later = ThreadManager.getThread("tm.later");
        // The cancel comes before the 300 delay passes. A count still at 2 shows that neither the
        // delayed run (which would give 3) nor the ignored one (which would give 12) happened.
        ThreadManager.cancel("tm.later");
        later.join(2000);
        assertEquals(2, runs.get());
        // A cancelled key no longer maps to a thread.
        assertNull(ThreadManager.getThread("tm.later"));
    }

    @Test
    public void postDelayedRunsOnMainAndEachTargetGetsTheMessage() {
        List<String> seen = new ArrayList<>();
        ThreadManager.postDelayed(() -> seen.add("posted"), 1000);
        // The runnable waits the full 1000 ms: after 999 nothing has run, and the next millisecond
        // runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals("[]", seen.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        // Each handler records what, arg1, arg2 and obj back to back, so the message below prints
        // as 712x.
        Handler a = new Handler(Looper.getMainLooper(), m -> seen.add("a " + m.what + m.arg1 + m.arg2 + m.obj));
        Handler b = new Handler(Looper.getMainLooper(), m -> seen.add("b " + m.what + m.arg1 + m.arg2 + m.obj));
        ThreadManager.addTarget(a);
        // Adding a twice still gives it a single delivery, so a duplicate target is ignored.
        ThreadManager.addTarget(a);
        ThreadManager.addTarget(b);
        ThreadManager.notifyTargets(Message.obtain(null, 7, 1, 2, "x"));
        // Delivery goes through the handlers' main looper, so the queue is drained before the
        // check; a is called before b, in the order they were added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[posted, a 712x, b 712x]", seen.toString());
    }
}
