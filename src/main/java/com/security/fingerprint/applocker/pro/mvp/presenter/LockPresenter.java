/*
 * Each loadAppInfo call runs one background job. The job reads four groups from LockInfoCache in a
 * fixed order, attaches each app's ApplicationInfo, and posts the result on the default EventBus.
 * The destroyed flag is the only state shared between the caller and that job.
 */
package com.security.fingerprint.applocker.pro.mvp.presenter;

import android.content.Context;
import android.content.pm.PackageManager;

import com.security.fingerprint.applocker.pro.bean.CommLockInfo;
import com.security.fingerprint.applocker.pro.c.LockInfoCache;
import com.security.fingerprint.applocker.pro.module.lock.LockInfoList;
import com.security.fingerprint.applocker.pro.thread.ThreadManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the stored apps off the main thread, favourites first (locked, then unlocked, as
 * AppLockListAdapter expects), each with its ApplicationInfo, and posts them as a LockInfoList.
 * Nothing is posted after onDestroy.
 */
public class LockPresenter {
    /**
     * Volatile because onDestroy writes it on one thread and the job reads it on another.
     */
    private volatile boolean destroyed;

    public LockPresenter(Context context) {
    }

    public void loadAppInfo(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                LockInfoCache cache = LockInfoCache.peekInstance();
                List<CommLockInfo> infos = new ArrayList<>();
                infos.addAll(cache.findLockedFavoriteApps());
                infos.addAll(cache.findUnlockedFavoriteApps());
                infos.addAll(cache.findLockedNonFavoriteApps());
                infos.addAll(cache.findUnlockedNonFavoriteApps());
                for (CommLockInfo info : infos) {
                    try {
                        // Flag 0 asks for no extra metadata.
                        info.setAppInfo(packageManager.getApplicationInfo(info.getPackageName(), 0));
                    } catch (PackageManager.NameNotFoundException e) {
                        // Left without: the adapter binds nothing for an app no longer installed.
                    }
                }
                // A new list object is made for each load, so each post carries its own rows.
                LockInfoList list = new LockInfoList();
                list.lockInfos = infos;
                if (!destroyed) {
                    // Posted from the worker thread; subscribers choose their own delivery thread.
                    EventBus.getDefault().post(list);
                }
            }
        });
    }

    public void onDestroy() {
        // This only stops the post; the job itself still runs to the end.
        destroyed = true;
    }
}
