/*
 * Checks whether a package is installed by asking the package manager for its application info and
 * treating NameNotFoundException as absent.
 */
package com.security.fingerprint.applocker.pro.utils;

import android.content.pm.PackageManager;

public class PackageUtils {

    /** True when the package manager knows the package. */
    public static boolean isInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 requests no extra metadata; only whether the call succeeds matters.
            packageManager.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
