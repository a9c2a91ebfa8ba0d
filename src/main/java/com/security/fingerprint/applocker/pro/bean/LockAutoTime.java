/*
 * Parcelable holder pairing a package name with a time value. writeToParcel and the Parcel
 * constructor must keep the same field order, string then long, or the fields are read back
 * scrambled. Only time has accessors. CREATOR is how Android rebuilds instances and arrays from a
 * Parcel.
 */
package com.security.fingerprint.applocker.pro.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LockAutoTime implements Parcelable {
    private String packageName;
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeLong(time);
    }

    public LockAutoTime() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected LockAutoTime(Parcel in) {
        packageName = in.readString();
        time = in.readLong();
    }

    public static final Creator<LockAutoTime> CREATOR = new Creator<LockAutoTime>() {
        @Override
        public LockAutoTime createFromParcel(Parcel source) {
            return new LockAutoTime(source);
        }

        @Override
        public LockAutoTime[] newArray(int size) {
            return new LockAutoTime[size];
        }
    };
}
