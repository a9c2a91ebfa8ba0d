/*
 * Runs as a foreground service with a low-importance ongoing notification so the app's process
 * keeps running. onCreate sets up the channel and the notification. Each start request only asks
 * the system to recreate the service if it is killed.
 */
package com.security.fingerprint.applocker.pro.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.security.fingerprint.applocker.pro.R;

/**
 * Foreground service that keeps the app locker's process alive, with an ongoing notification.
 */
public class StayService extends Service {
    private static final String CHANNEL_ID = "stay_service";

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android O; on older versions the builder ignores
        // the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Going foreground in onCreate meets the short deadline that startForegroundService sets,
        // as SafeLockWorker uses it; 1 is the notification's id.
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_lock)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.al_service_running))
                .setOngoing(true)
                .build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is never read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
