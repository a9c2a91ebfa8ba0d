/*
 * Restarts StayService from a periodic job and returns at once, so the job never keeps work
 * running.
 */
package com.security.fingerprint.applocker.pro.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

/**
 * Periodic job (see WorkerScheduler) that starts StayService again if it was stopped.
 */
public class SafeLockWorker extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        ContextCompat.startForegroundService(this, new Intent(this, StayService.class));
        // Returning false tells JobScheduler this run's work is already finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
