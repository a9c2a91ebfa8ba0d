/*
 * Runs queued Runnables one at a time on the looper of the thread that constructs it. The handler
 * takes the head of tasks under a lock, runs it, then schedules the next head either as an idle
 * handler or as a delayed message using its entry in delays.
 */
package com.security.fingerprint.applocker.pro.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SerialTaskQueue {
    private LinkedList<Runnable> tasks = new LinkedList<>();
    private MessageQueue idleQueue = Looper.myQueue();
    private QueueHandler handler = new QueueHandler(Looper.myLooper());
    private Map<Runnable, Long> delays = new HashMap<>();

    class IdleRunnable implements Runnable {
        private Runnable runnable;
        @Override
        public void run() {
            runnable.run();
        }
    }


    class QueueHandler extends Handler implements MessageQueue.IdleHandler {
        QueueHandler(Looper looper) {
            super(looper);
        }
       @Override
       public void handleMessage(Message msg) {
           Runnable runnable;
           synchronized(tasks) {
               if (tasks.size() == 0)
                   return;
               runnable = tasks.removeFirst();
           }
           // The task runs outside the lock so other threads can use tasks meanwhile; the next one
           // is scheduled only after this returns, which keeps execution serial.
           runnable.run();
           synchronized(tasks) {
               scheduleNext();
           }
       }

        @Override
        public boolean queueIdle() {
            handleMessage(null);
            // Returning false unregisters this idle handler after one run; scheduleNext adds it
            // again if the next head is idle.
            return false;
        }
    }

    // Idle tasks run when the looper is idle, other tasks after their delay.
    private void scheduleNext() {
        if (tasks.size() > 0) {
            Runnable runnable = tasks.getFirst();
            if (runnable instanceof IdleRunnable) {
                idleQueue.addIdleHandler(handler);
            } else {
               handler.sendEmptyMessageDelayed(1, delays.get(runnable));
            }
        }
    }

}
