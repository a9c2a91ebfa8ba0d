/*
 * Reconciles stored lock records with the launcher apps installed now. It queries launcher
 * activities, passes them to the shared LockInfoCache's syncInstalledApps, and then deletes each
 * stored record whose package is not in the set returned. It depends on the cache having been
 * created beforehand, since peekInstance never creates it. Every path logs the elapsed time and
 * returns true.
 */
package com.security.fingerprint.applocker.pro.e;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.security.fingerprint.applocker.pro.bean.CommLockInfo;
import com.security.fingerprint.applocker.pro.c.LockInfoCache;
import com.security.fingerprint.applocker.pro.log.Logger;
import com.security.fingerprint.applocker.pro.thread.BaseTask;

import java.util.List;
import java.util.Set;

/**
 * @description 应用锁的数据同步
 */
public class LockSyncTask extends BaseTask {

    private static final String TAG = LockSyncTask.class.getSimpleName();

    @Override
    protected boolean execute() {
        Set<String> installPkgs = null;
        PackageManager packageManager = context.getApplicationContext().getPackageManager();

        // If the cache was never built, the task does nothing and still reports true.
        LockInfoCache lockInfoCache = LockInfoCache.peekInstance();

        long beginTime = System.currentTimeMillis();
        if (packageManager == null || lockInfoCache == null) {
            Logger.log("onHandleWork", "耗时 = " + (System.currentTimeMillis() - beginTime));
            return true;
        }

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Only activities matching MAIN with LAUNCHER are returned, so apps without a launcher
        // entry never get records.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, 0);

        if (resolveInfos != null && resolveInfos.size() > 0) {
            try {
                // A failure leaves installPkgs null, which skips the deletion below, so records
                // are not removed after a failed sync.
                installPkgs = lockInfoCache.syncInstalledApps(resolveInfos);
            } catch (Exception e) {
                Logger.d(TAG, "onHandleWork:" + e.toString());
            }
        }


        // Also reached when the query found no activities.
        if (installPkgs == null) {
            Logger.log("onHandleWork", "耗时 = " + (System.currentTimeMillis() - beginTime));
            return true;
        }

        List<CommLockInfo> allLockInfos = lockInfoCache.findAllLockInfos();
        for (CommLockInfo lockInfo : allLockInfos) {
            // The set includes packages kept from earlier syncs in this process, so a record is
            // deleted only if its package was never put into the cache's map.
            if (!installPkgs.contains(lockInfo.getPackageName())) {
                lockInfo.delete();
            }
        }
        Logger.log("onHandleWork", "耗时 = " + (System.currentTimeMillis() - beginTime));
        return true;
    }
}
