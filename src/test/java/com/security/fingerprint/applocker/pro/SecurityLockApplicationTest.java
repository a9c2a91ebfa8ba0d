/*
 * Robolectric tests for application start-up: scheduling the background lock work, and syncing
 * launcher apps into the LitePal database. Several application subclasses prepare each start
 * before calling the real onCreate, and other test classes use them through @Config. They first
 * call newProcess, which waits until work from an earlier test's start has finished on the
 * ThreadManager pool. It then clears the logs and resets the LockInfoCache singleton, so each test
 * sees only its own rows and context.
 */
package com.security.fingerprint.applocker.pro;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.security.fingerprint.applocker.pro.bean.CommLockInfo;
import com.security.fingerprint.applocker.pro.c.LockInfoCache;
import com.security.fingerprint.applocker.pro.service.SafeLockWorker;
import com.security.fingerprint.applocker.pro.service.StayService;
import com.security.fingerprint.applocker.pro.thread.BaseTask;
import com.security.fingerprint.applocker.pro.thread.ThreadManager;

import org.junit.Test;
import org.litepal.LitePal;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SecurityLockApplicationTest.WithLaunchers.class)
public class SecurityLockApplicationTest {

    /**
     * Each test's start is a new process. A start of an earlier test may still be syncing on a pool
     * thread, and LitePal holds one database per process, so that sync would act on this test's
     * rows: waits until the pool has been quiet for a while, forgets the log lines it wrote, and
     * drops the cache that keeps the first context it was given.
     */
    public static void newProcess() {
        try {
            // The pool is a private static field of ThreadManager, read through reflection with a
            // null receiver.
            Field field = ThreadManager.class.getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
            // The pool must be found idle on three polls in a row, 20 ms apart, so at least 60 ms
            // of quiet. The loop gives up after 250 polls, about 5 s, and then carries on without
            // failing.
            for (int quiet = 0, i = 0; quiet < 3 && i < 250; i++) {
                // Tasks submitted but not yet completed mean the pool is still working.
                boolean busy = pool.getCompletedTaskCount() < pool.getTaskCount();
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    // A thread counts as busy if any frame of its stack text names BaseTask, even
                    // when the pool's counters look settled.
                    busy |= Arrays.toString(stack).contains(BaseTask.class.getName());
                }
                // Any busy poll resets the run of quiet polls back to zero.
                quiet = busy ? 0 : quiet + 1;
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            // Reflection or interrupt failures abort the test instead of letting it run on an
            // unsettled process.
            throw new AssertionError(e);
        }
        ShadowLog.reset();
        // Clearing the singleton makes the next cache access build a new one around this process's
        // context.
        ReflectionHelpers.setStaticField(LockInfoCache.class, "instance", null);
    }

    /** The app as the manifest names it, started once earlier starts have settled. */
    public static class Settled extends SecurityLockApplication {
        @Override
        public void onCreate() {
            // Settles earlier starts before the real start begins its own work.
            newProcess();
            super.onCreate();
        }
    }

    /** The app as the manifest names it, on a device that already holds some launcher apps. */
    public static class WithLaunchers extends SecurityLockApplication {
        @Override
        public void onCreate() {
            newProcess();
            // Packages installed through the shadow package manager are what the app's queries see
            // during super.onCreate.
            ShadowPackageManager pm = shadowOf(getPackageManager());
            for (String pkg : new String[]{"com.example.mail", "com.example.chat", "com.android.settings"}) {
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = pkg;
                // Strips the 12-character prefix to form the label: "com.example.mail" becomes
                // "mail", and "com.android.settings" becomes "settings".
                info.applicationInfo.nonLocalizedLabel = pkg.substring(12);
                pm.installPackage(info);
                // The MAIN/LAUNCHER filter on this component is what makes the package show up as
                // a launcher app.
                ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
                pm.addActivityIfNotPresent(launcher);
                IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
                filter.addCategory(Intent.CATEGORY_LAUNCHER);
                pm.addIntentFilterForActivity(launcher, filter);
            }
            // A row left from an app that is no longer installed.
            LitePal.initialize(this);
            // LitePal is initialised by hand just above because super.onCreate has not run yet.
            // The row must exist before the sync starts.
            new CommLockInfo("com.example.gone", true, false, -1).save();
            super.onCreate();
        }
    }

    /** The app started once the lock is on. */
    public static class LockOn extends SecurityLockApplication {
        @Override
        public void onCreate() {
            // commit() writes synchronously, so the lock state is stored before super.onCreate
            // reads it.
            getSharedPreferences("applock_prefs", MODE_PRIVATE).edit().putBoolean("app_lock_state", true).commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = LockOn.class)
    public void startWithLockOnSchedulesSafeLockWorker() {
        Application app = RuntimeEnvironment.getApplication();
        // The first service started by the application is StayService.
        assertEquals(StayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // With the lock on, the first pending job's service is SafeLockWorker.
        assertEquals(SafeLockWorker.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());
    }

    @Test
    public void startSyncsLauncherAppsIntoTheDatabase() throws Exception {
        // LockSyncTask runs on a pool thread: wait until the rows settle.
        String expected = "[com.example.chat, com.example.mail]";
        // Collects stored package names and polls every 50 ms, for at most 5 s, until they match
        // the expected list.
        List<String> stored = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 5000;
             !stored.toString().equals(expected) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            stored.clear();
            for (CommLockInfo info : LockInfoCache.peekInstance().findAllLockInfos()) {
                stored.add(info.getPackageName());
            }
            // Sorting removes any dependence on database row order before the text is compared.
            Collections.sort(stored);
        }
        // Settings and the app itself are never lockable; the uninstalled app's row is gone.
        assertEquals(expected, stored.toString());
        // The first match when searching for "mail" must be the mail row.
        CommLockInfo mail = LockInfoCache.peekInstance().searchByName("mail").get(0);
        assertEquals("com.example.mail", mail.getPackageName());
        // Apps that are newly synced are stored unlocked.
        assertFalse(mail.isLocked());
    }
}
