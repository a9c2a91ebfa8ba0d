/*
 * Immutable holder of a process's pid, uid and owning package; toString gives e.g. "pkg(1234)" for
 * logs.
 */
package com.elriro.ads.cleaner.models;

/**
 * A running process: its pid, its uid and the package it belongs to.
 */
public class RunningProcess {

    public final int pid;
    public final int uid;
    /**
     * Subclasses such as AndroidAppProcess set it from the process name.
     */
    private final String packageName;

    public RunningProcess(int pid, int uid, String packageName) {
        this.pid = pid;
        this.uid = uid;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return packageName + "(" + pid + ")";
    }
}
