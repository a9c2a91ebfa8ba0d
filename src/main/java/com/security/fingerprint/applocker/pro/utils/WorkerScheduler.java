/*
 * Registers a JobService class with the system JobScheduler as a repeating job, using
 * SecurityLockApplication's context, which must already be set when schedule runs.
 */
package com.security.fingerprint.applocker.pro.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.security.fingerprint.applocker.pro.SecurityLockApplication;

/**
 * Schedules a JobService to run every 15 minutes; scheduling the same class again replaces it.
 */
public class WorkerScheduler {

    public static void schedule(Class<? extends JobService> worker) {
        Context context = SecurityLockApplication.getAppContext();
        // The job id is the class name's hash, so each worker class keeps one fixed id and
        // scheduling it again replaces its earlier job; 15 * 60 * 1000 is 900000 ms.
        JobInfo job = new JobInfo.Builder(worker.getName().hashCode(), new ComponentName(context, worker))
                .setPeriodic(15 * 60 * 1000L)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }
}
