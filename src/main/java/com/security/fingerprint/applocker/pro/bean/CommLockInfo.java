/*
 * LitePal model for a lockable app: DataSupport supplies save and query, and each non-transient
 * field becomes a column. LockPresenter loads rows through LockInfoCache and fills appInfo from
 * the PackageManager before posting them.
 */
package com.security.fingerprint.applocker.pro.bean;

import android.content.pm.ApplicationInfo;

import org.litepal.crud.DataSupport;

/**
 * One lockable launcher app, a row of the LitePal database (id is its key). The fields carry the
 * column names that LockInfoCache queries; the ApplicationInfo is looked up again after loading
 * and not stored.
 */
public class CommLockInfo extends DataSupport {
    private long id;
    private String packageName;
    private String appName;
    private boolean isLocked;
    private boolean setUnLock;
    /**
     * Set only by the constructor; no setter changes it.
     */
    private boolean isFaviterApp;
    private int descriptionType;
    private int position;
    private long lockDate;
    /**
     * Transient also keeps it out of Java serialization. It stays null for an app that is no
     * longer installed.
     */
    private transient ApplicationInfo appInfo;

    /**
     * LitePal builds loaded rows through this no-argument constructor and fills the fields by
     * reflection.
     */
    public CommLockInfo() {
    }

    /**
     * Leaves appName null, and setUnLock, position and lockDate at their defaults until they are
     * set.
     */
    public CommLockInfo(String packageName, boolean isLocked, boolean isFaviterApp, int descriptionType) {
        this.packageName = packageName;
        this.isLocked = isLocked;
        this.isFaviterApp = isFaviterApp;
        this.descriptionType = descriptionType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        // Changes only this object; the row is written when the caller saves it.
        isLocked = locked;
    }

    public boolean isSetUnLock() {
        return setUnLock;
    }

    public void setSetUnLock(boolean setUnLock) {
        this.setUnLock = setUnLock;
    }

    public boolean isFaviterApp() {
        return isFaviterApp;
    }

    public int getDescriptionType() {
        return descriptionType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getLockDate() {
        return lockDate;
    }

    public void setLockDate(long lockDate) {
        this.lockDate = lockDate;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }
}
