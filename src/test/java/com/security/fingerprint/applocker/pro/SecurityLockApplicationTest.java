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

import org.junit.Test;
import org.litepal.LitePal;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SecurityLockApplicationTest.WithLaunchers.class)
public class SecurityLockApplicationTest {

    /** The app as the manifest names it, on a device that already holds some launcher apps. */
    public static class WithLaunchers extends SecurityLockApplication {
        @Override
        public void onCreate() {
            ShadowPackageManager pm = shadowOf(getPackageManager());
            for (String pkg : new String[]{"com.example.mail", "com.example.chat", "com.android.settings"}) {
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = pkg;
                info.applicationInfo.nonLocalizedLabel = pkg.substring(12);
                pm.installPackage(info);
                ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
                pm.addActivityIfNotPresent(launcher);
                IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
                filter.addCategory(Intent.CATEGORY_LAUNCHER);
                pm.addIntentFilterForActivity(launcher, filter);
            }
            // A row left from an app that is no longer installed.
            LitePal.initialize(this);
            // The cache keeps the first context it is given: each start here is a new process.
            ReflectionHelpers.setStaticField(LockInfoCache.class, "instance", null);
            new CommLockInfo("com.example.gone", true, false, -1).save();
            super.onCreate();
        }
    }

    /** The app started once the lock is on. */
    public static class LockOn extends SecurityLockApplication {
        @Override
        public void onCreate() {
            getSharedPreferences("applock_prefs", MODE_PRIVATE).edit().putBoolean("app_lock_state", true).commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = LockOn.class)
    public void startWithLockOnSchedulesSafeLockWorker() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(StayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(SafeLockWorker.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());
    }

    @Test
    public void startSyncsLauncherAppsIntoTheDatabase() throws Exception {
        // LockSyncTask runs on a pool thread: wait until the rows settle.
        String expected = "[com.example.chat, com.example.mail]";
        List<String> stored = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 5000;
             !stored.toString().equals(expected) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            stored.clear();
            for (CommLockInfo info : LockInfoCache.peekInstance().findAllLockInfos()) {
                stored.add(info.getPackageName());
            }
            Collections.sort(stored);
        }
        // Settings and the app itself are never lockable; the uninstalled app's row is gone.
        assertEquals(expected, stored.toString());
        CommLockInfo mail = LockInfoCache.peekInstance().searchByName("mail").get(0);
        assertEquals("com.example.mail", mail.getPackageName());
        assertFalse(mail.isLocked());
    }
}
