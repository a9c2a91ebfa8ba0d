/*
 * Scans /proc for numeric directories, reads each one's cmdline and status files, and builds
 * AndroidAppProcess entries. getRunningAppProcesses then narrows that list to app processes.
 */
package com.elriro.ads.cleaner.models;

import android.os.Process;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The running processes, read from /proc (cmdline for the name, status for the uid).
 */
public final class ProcessList {

    private ProcessList() {
    }

    /** Every process whose name and uid can be read. */
    public static List<AndroidAppProcess> getRunningProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        // Null when /proc cannot be listed, which gives an empty result.
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) {
            return processes;
        }
        for (File dir : dirs) {
            // Only numeric names are pids; entries such as "self" are skipped.
            if (!dir.getName().matches("\\d+")) {
                continue;
            }
            try {
                // cmdline holds NUL-separated arguments, and the first is the process name. It is
                // empty for kernel threads, which the check below drops.
                String name = read(new File(dir, "cmdline")).split("\0")[0].trim();
                int uid = -1;
                for (String line : read(new File(dir, "status")).split("\n")) {
                    if (line.startsWith("Uid:")) {
                        // The Uid line lists the real, effective, saved and filesystem uids; the
                        // first, the real uid, is kept.
                        uid = Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                    }
                }
                if (!name.isEmpty() && uid >= 0) {
                    processes.add(new AndroidAppProcess(name, Integer.parseInt(dir.getName()), uid));
                }
            } catch (IOException | RuntimeException ignored) {
                // The process ended or is not readable
            }
        }
        return processes;
    }

    /** The processes of apps: an application uid and a package-style name. */
    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> apps = new ArrayList<>();
        for (AndroidAppProcess process : getRunningProcesses()) {
            // Uids below FIRST_APPLICATION_UID are system uids. Names containing '/' are paths, as
            // native executables use, not package-style names, so they are dropped too.
            if (process.uid >= Process.FIRST_APPLICATION_UID && !process.name.contains("/")) {
                apps.add(process);
            }
        }
        return apps;
    }

    private static String read(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[4096];
            StringBuilder text = new StringBuilder();
            int n;
            while ((n = in.read(buffer)) > 0) {
                text.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
            }
            return text.toString();
        }
    }
}
