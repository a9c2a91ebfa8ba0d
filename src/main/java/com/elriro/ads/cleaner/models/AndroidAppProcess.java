/*
 * Wraps a /proc process and takes its package by cutting the name at the first ':', so
 * "pkg:remote" belongs to "pkg".
 */
package com.elriro.ads.cleaner.models;

/**
 * A process read from /proc. Its package is the process name up to the first ':' (an app's
 * secondary processes are named "package:suffix").
 */
public class AndroidAppProcess extends RunningProcess {

    public final String name;

    public AndroidAppProcess(String name, int pid, int uid) {
        super(pid, uid, name.split(":")[0]);
        this.name = name;
    }
}
