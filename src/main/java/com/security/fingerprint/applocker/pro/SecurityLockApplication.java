/*
 * Sets up process-wide state when the app process starts. onCreate stores the Application as a
 * static context, then initComponents starts attribution tracking, ads, the database, analytics,
 * preferences, the lock cache, usage scanning and a foreground service, and finally restores the
 * saved lock state. A nested lifecycle callback counts started activities that are not lock
 * screens. Once the first lock setup is finished, a start seen while that count is zero opens the
 * self-unlock screen. The static context is set before initComponents runs because the attribution
 * listener and the lifecycle callback read it later.
 */
package com.security.fingerprint.applocker.pro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.adsdk.core.AdManager;
import com.adsdk.core.prefs.PrefsStore;
import com.sdk.referrer.ReferrerTracker;
import com.elriro.ads.cleaner2.AppUsageScanner;
import com.elriro.ads.cleaner2.ProcessCleaner;
import com.icu.uac.activity.PActivity;
import com.security.fingerprint.applocker.pro.activities.SecurityGestureSelfUnlockActivity;
import com.security.fingerprint.applocker.pro.activities.SecurityGestureUnlockActivity;
import com.security.fingerprint.applocker.pro.cache.AppLockCache;
import com.security.fingerprint.applocker.pro.c.LockInfoCache;
import com.security.fingerprint.applocker.pro.e.LockSyncTask;
import com.security.fingerprint.applocker.pro.log.Logger;
import com.security.fingerprint.applocker.pro.analytics.AnalyticsManager;
import com.security.fingerprint.applocker.pro.thread.ThreadManager;
import com.security.fingerprint.applocker.pro.service.SafeLockWorker;
import com.security.fingerprint.applocker.pro.service.StayService;
import com.security.fingerprint.applocker.pro.utils.PreferenceHelper;
import com.security.fingerprint.applocker.pro.utils.WorkerScheduler;

import java.util.Locale;
import java.util.Map;

import org.litepal.LitePal;

public class SecurityLockApplication extends Application {

    /**
     * Holds this Application, assigned in onCreate; it is still null during attachBaseContext,
     * which runs before onCreate.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Must run after appContext is set, because initAppsFlyer passes appContext to the SDK and
        // casts it to Application; run earlier, both would receive null.
        initComponents();
    }

    /**
     * PreferenceHelper is initialized here before initLockState reads "app_lock_state", and
     * AppUsageScanner is initialized before startScan is called on it.
     */
    private void initComponents() {
        initAppsFlyer();
        ReferrerTracker.init(this);
        AdManager.getInstance(this).load();
        LitePal.initialize(this);
        registerLifecycleCallbacks();
        AnalyticsManager.getInstance(this).init();
        ThreadManager.newInstance();
        PreferenceHelper.getInstance().init(this);
        LitePal.initialize(this);
        LockInfoCache.getInstance(this);
        AppUsageScanner.instance.initialize(this);
        ProcessCleaner.INSTANCE.init(this);
        // onCreate runs on the main thread, so this Handler is bound to the main looper.
        AppUsageScanner.instance.startScan(new Handler());
        // ContextCompat uses startForegroundService on Android 8.0 and later and startService
        // below that, so StayService must promote itself to the foreground once started.
        ContextCompat.startForegroundService(this, new Intent(this, StayService.class));
        initLockState();
    }


    /**
     * Any Exception or Error is swallowed; if registration fails, the self-unlock screen and the
     * resume/pause analytics below never run.
     */
    private void registerLifecycleCallbacks() {
        try {
            registerActivityLifecycleCallbacks(new ActivityCallbacks());
        } catch (Exception | Error e) {
            // Registration failures are ignored so that startup continues
        }
    }

    /**
     * Treats a start seen while no counted activity is started as the app coming to the
     * foreground, either on a cold start or on a return from the background.
     */
    static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Changed only for activities that are not SecurityGestureUnlockActivity, so lock screens
         * never decide whether the app counts as being in the foreground.
         */
        private int activityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Not in a lock screen
            if (!(activity instanceof SecurityGestureUnlockActivity)) {
                // Show the self-unlock screen when the app comes to the foreground
                if (PreferenceHelper.getInstance().getBoolean("is_first_lock_finish", false)) {
                    // Example: the user presses Home on the main screen, it stops and the count
                    // drops from 1 to 0; on return it starts while the count is 0, so the
                    // self-unlock screen opens. Moving from activity A to B starts B (count 1 to
                    // 2) before A stops, so nothing opens.
                    if (activityCount == 0) {
                        Intent i = new Intent(getAppContext(), SecurityGestureSelfUnlockActivity.class);
                        // Started from the application context, so it needs a task of its own.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Names this app's own package as the one to unlock, with the splash
                        // origin, for the self-unlock activity to read.
                        i.putExtra("lock_package_name", "com.security.fingerprint.applocker.pro");
                        i.putExtra("lock_from", "lock_from_splash");
                        getAppContext().startActivity(i);
                    }
                }
                // Counted whether or not the self-unlock screen was opened, so it always matches
                // the decrement in onActivityStopped.
                activityCount++;
            }
        }

        @Override
        public void onActivityResumed(final Activity activity) {
            // Only PActivity screens report resume and pause to AnalyticsManager; all other
            // activities are ignored here.
            if (activity instanceof PActivity) {
                Logger.log("applock", "onResume");
                AnalyticsManager.getInstance(activity).onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity instanceof PActivity) {
                Logger.log("applock", "onPause");
                AnalyticsManager.getInstance(activity).onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Lock screens are not counted
            if (!(activity instanceof SecurityGestureUnlockActivity)) {
                activityCount--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Of the four listener callbacks, only the install conversion data is acted on; the other
     * three do nothing.
     */
    private void initAppsFlyer() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                if (conversionData != null) {
                    // The containsKey checks turn a missing key into null, which TextUtils.isEmpty
                    // treats like an empty string, so that field is skipped below.
                    String status = conversionData.containsKey("af_status") ? conversionData.get("af_status") : null;
                    String source = conversionData.containsKey("media_source") ? conversionData.get("media_source") : null;

                    if (!TextUtils.isEmpty(status)) {
                        // Lowercased with the default locale before logging, so for example
                        // "Organic" is logged as "organic".
                        status = status.toLowerCase(Locale.getDefault());
                        // The PrefsStore flag limits each event to one log per install even if
                        // this listener fires on later launches; the flag is written before the
                        // event is logged.
                        boolean reported = PrefsStore.getBoolean(appContext, "af_status_reported");

                        if (!reported) {
                            PrefsStore.putBoolean(appContext, "af_status_reported", true);
                            AnalyticsManager.getInstance(appContext).logEventWithParam("af_status", status);
                        }
                    }

                    if (!TextUtils.isEmpty(source)) {
                        source = source.toLowerCase(Locale.getDefault());
                        boolean reported = PrefsStore.getBoolean(appContext, "media_source_reported");

                        if (!reported) {
                            PrefsStore.putBoolean(appContext, "media_source_reported", true);
                            AnalyticsManager.getInstance(appContext).logEventWithParam("af_media_source", source);
                        }
                    }

                    // Unlike the analytics events, this runs every time data arrives; it receives
                    // the lowercased values, or null where a key was missing.
                    ReferrerTracker.report(appContext, status, source);
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }
        };
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, appContext);
        // The cast holds because appContext is this Application instance, assigned in onCreate.
        AppsFlyerLib.getInstance().startTracking((Application) appContext);
    }

    /**
     * LockSyncTask always starts. The cached lock state and the SafeLockWorker schedule are
     * restored only when "app_lock_state" was saved as true; it defaults to false, so a fresh
     * install starts with locking off.
     */
    private void initLockState() {
        new LockSyncTask().start(this);
        if (PreferenceHelper.getInstance().getBoolean("app_lock_state", false)) {
            AppLockCache.setAppLockState(true);
            WorkerScheduler.schedule(SafeLockWorker.class);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, the earliest hook, so classes in secondary dex files can
        // load before onCreate runs.
        MultiDex.install(base);
    }
}
