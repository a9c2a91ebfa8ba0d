/*
 * Static hub for background work: plain Runnables go to a shared cached thread pool, keyed jobs
 * get one dedicated Thread per name tracked in threadsByName, delayed Runnables are posted to the
 * main looper, and registered Handlers receive copies of broadcast messages. A HandlerThread
 * worker and its handler are started once during class initialization. runNamedDelayed and cancel
 * synchronize on the class, while getThread and target updates lock the map or list they touch.
 */
package com.security.fingerprint.applocker.pro.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.security.fingerprint.applocker.pro.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static final String tag = ThreadManager.class.getSimpleName();
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Map<String, ExecutorService> executorsByName = new HashMap<>();
    private static final Map<String, Thread> threadsByName = new HashMap<>();
    /**
     * Built during class initialization, so it binds to the looper of whichever thread first loads
     * ThreadManager.
     */
    private static final SerialTaskQueue serialQueue = new SerialTaskQueue();

    public static ThreadManager newInstance() {
        return new ThreadManager();
    }

   private static List<Handler> targets = new ArrayList<>();

    public static Thread getThread(String name) {
        synchronized (threadsByName) {
            Thread thread = threadsByName.get(name);
            if (thread == null)
                return null;
            return thread;
        }
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    private static HandlerThread workerThread = new HandlerThread("background-worker", android.os.Process.THREAD_PRIORITY_BACKGROUND);

    static Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false makes the Handler fall through to its own handleMessage, which
            // CallbackHandler does not override.
            return false;
        }
    };

    private static Handler workerHandler, mainHandler;
    static {
        // getLooper returns null unless the thread has been started, so start must come first.
        workerThread.start();
        mainHandler = new Handler(Looper.getMainLooper());
        workerHandler = new CallbackHandler(workerThread.getLooper(), callback);
    }

    public static void runNamed(String key, ValueSupplier callable) {
        runNamedDelayed(key, callable, 0);
    }

    public static boolean isTerminated(Thread thread) {
        return thread == null || Thread.State.TERMINATED ==  thread.getState();
    }

    // A terminated thread under this key is replaced; a live one is left running.
    public static synchronized void runNamedDelayed(String key, ValueSupplier callable, long delay) {
        // Example: with a live thread under "scan", this call starts nothing and the given
        // callable is dropped; with a finished one, the entry is removed and a fresh thread runs
        // the callable.
        Thread thread = getThread(key);
        if (thread != null) {
            try {
                if (Thread.State.TERMINATED ==  thread.getState()) {
                    try {
                        Thread.sleep(500);
                        thread.interrupt();
                        threadsByName.remove(key);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    thread = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The delay is spent on the new thread, so the caller returns at once.
                        if (delay > 0) {
                            Thread.sleep(delay);
                        }
                        callable.get();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            // Stored after start while still holding the class lock, so a later call for the same
            // key finds this thread.
            threadsByName.put(key, thread);
        }
    }

    public static synchronized void cancel(String key) {
        Thread thread = getThread(key);
        if (thread != null) {
            // Only a live thread is interrupted and removed; a finished one stays mapped until
            // runNamedDelayed replaces it. Interruption only stops a callable that checks for it
            // or is blocked, such as during the delay sleep.
            if (thread.isAlive()) {
                thread.interrupt();
                threadsByName.remove(key);
            }
        }
    }

    public static void postDelayed(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    public static void addTarget(Handler handler) {
        synchronized (targets) {
            // contains uses equals, so the same Handler is registered once however often it is
            // added.
            if (!targets.contains(handler)) {
                targets.add(handler);
            }
        }
    }

    public static void notifyTargets(Message message) {
        Logger.error(tag, "notifyTargets(): " + message);
        synchronized (targets) {
            for (Handler target : targets) {
                // A Message can sit in only one queue, so each target gets its own copy with the
                // same what, arg1, arg2 and obj; the original is never sent.
                Message msg = Message.obtain(target, message.what, message.arg1, message.arg2, message.obj);
                msg.sendToTarget();
            }
        }
    }

    static class CallbackHandler extends Handler {
        public CallbackHandler(Looper looper, Callback callback) {
            super(looper, callback);
        }
    }

    public interface ValueSupplier<V> {
        V get();
    }
}
