/*
 * Gathers per-package storage statistics across storage volumes on Android O and later, checks
 * whether the app holds the app-op permission behind a usage-stats check, and draws random
 * percentage outcomes. queryStorageStats resolves the package's uid through getUidForPackage,
 * queries the storage-stats service once per volume, and logs app, cache and data sizes in
 * megabytes. The class has no fields, so its static methods share no state and can be called in
 * any order.
 */
package com.elriro.ads.cleaner2;

import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.elriro.ads.cleaner.StringDecryptor;
import com.adsdk.core.log.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class StorageUtils {

  /**
   * Below Lollipop this returns true without checking anything; otherwise it is true only when the
   * app-op check reports MODE_ALLOWED.
   */
  public static boolean hasUsageStatsPermission(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      AppOpsManager appOps = (AppOpsManager) context.getApplicationContext()
          .getSystemService(StringDecryptor.decrypt(""));

      // Starting from MODE_ERRORED means any exception thrown during the check leaves the result
      // false.
      int mode = AppOpsManager.MODE_ERRORED;
      try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          mode = appOps.checkOpNoThrow(StringDecryptor.decrypt(""), Process.myUid(),
              context.getPackageName());
        } else {
          ApplicationInfo applicationInfo = context.getPackageManager()
              .getApplicationInfo(context.getPackageName(), 0);
          mode = appOps.checkOpNoThrow(StringDecryptor.decrypt(""), applicationInfo.uid,
              applicationInfo.packageName);
        }
      } catch (Exception exception) {
        LogUtil.logDebug(LogUtil.TAG, exception.toString());
      }
      // MODE_IGNORED and MODE_DEFAULT also give false here, since only MODE_ALLOWED passes.
      return mode == AppOpsManager.MODE_ALLOWED;
    } else {
      return true;
    }
  }

  /**
   * Returns null below Android O; otherwise it returns a list, possibly empty, with one entry per
   * readable volume in the order getStorageVolumes yields them.
   */
  public static List<StorageStats> queryStorageStats(Context context, String packageName) {
    LogUtil.logDebug(LogUtil.TAG, StringDecryptor.decrypt("") + packageName);
    List<StorageStats> storageStatsList = null;
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      storageStatsList = new ArrayList<>();
      StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(
          StringDecryptor.decrypt(""));
      StorageManager storageManager = (StorageManager) context.getSystemService(
          StringDecryptor.decrypt(""));
      List<StorageVolume> storageVolumeList = storageManager.getStorageVolumes();
      for (StorageVolume v : storageVolumeList) {
        String uuidStr = v.getUuid();
        LogUtil.logDebug(LogUtil.TAG, StringDecryptor.decrypt("") + uuidStr);
        LogUtil.logDebug(LogUtil.TAG, StringDecryptor.decrypt("") + v.isRemovable());
        int uid = getUidForPackage(context, packageName);
        try {
          // A volume with no UUID string is queried as StorageManager.UUID_DEFAULT instead.
          UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
          StorageStats storageStats = storageStatsManager.queryStatsForUid(uuid, uid);

          long appBytes = storageStats.getAppBytes();
          // Sizes are logged in decimal megabytes: 2,500,000 bytes divided by 1000 twice prints
          // 2.5.
          LogUtil.logDebug(LogUtil.TAG,
              StringDecryptor.decrypt("") + appBytes / 1000.0 / 1000.0 + StringDecryptor.decrypt(""));

          long cacheBytes = storageStats.getCacheBytes();
          LogUtil.logDebug(LogUtil.TAG,
              StringDecryptor.decrypt("") + cacheBytes / 1000.0 / 1000.0 + StringDecryptor.decrypt(""));

          long dataBytes = storageStats.getDataBytes();
          LogUtil.logDebug(LogUtil.TAG,
              StringDecryptor.decrypt("") + dataBytes / 1000.0 / 1000.0 + StringDecryptor.decrypt(""));

          // The logged total sums the three figures, so 10, 2.5 and 4 MB print as 16.5.
          LogUtil.logDebug(LogUtil.TAG,
              StringDecryptor.decrypt("") + (appBytes + cacheBytes + dataBytes) / 1000.0 / 1000.0
                  + StringDecryptor.decrypt(""));

          storageStatsList.add(storageStats);
        } catch (IOException | IllegalArgumentException exception) {
          // a card's short volume id is no UUID: the card is skipped
          exception.printStackTrace();
        }
      }
    }
    return storageStatsList;
  }

  /**
   * Returns -1 when the package is not installed; the lookup failure is only printed, not
   * rethrown.
   */
  private static int getUidForPackage(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    int uid = -1;
    try {
      ApplicationInfo app = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      uid = app.uid;
    } catch (PackageManager.NameNotFoundException exception) {
      exception.printStackTrace();
    }
    return uid;
  }

  // Randomly returns true with the given chance in percent.
  public static boolean isWithinPercentage(int percentage) {
    // nextInt(100) yields 0 to 99, so 30 succeeds on the 30 values 0 to 29, and 100 always
    // succeeds.
    if (percentage > 0 && percentage <= 100) {
      return new Random().nextInt(100) < percentage;
    }
    // Zero, negative or above-100 input always gives false.
    return false;
  }
}
