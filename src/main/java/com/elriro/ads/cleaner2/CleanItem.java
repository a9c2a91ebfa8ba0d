/*
 * Immutable record of one scanned app, filled in one go by the constructor. Only package, name and
 * icon have getters, and toString prints everything except the icon and the info.
 */
package com.elriro.ads.cleaner2;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * An app found by a scan: its package, its shown name, its size in KB, its icon and its info.
 */
public class CleanItem {

    private final String packageName;
    private final String name;
    /**
     * Whole kilobytes; toString prints it as e.g. "Notes (pkg, 2048 KB)".
     */
    private final int sizeKB;
    private final Drawable icon;
    private final ApplicationInfo appInfo;

    public CleanItem(String packageName, String name, int sizeKB, Drawable icon, ApplicationInfo appInfo) {
        this.packageName = packageName;
        this.name = name;
        this.sizeKB = sizeKB;
        this.icon = icon;
        this.appInfo = appInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return name + " (" + packageName + ", " + sizeKB + " KB)";
    }
}
