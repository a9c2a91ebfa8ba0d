/*
 * Finds apps that can be offered for cleaning and stops their packages, reporting progress to
 * Handlers supplied by the caller. After init stores the application context and two system
 * services, startScan runs a ScanThread that picks one of three sources by Android version:
 * aggregated usage stats, running services, or ProcessList.getRunningAppProcesses. The first two
 * fall back to scanLauncherApps, and every path posts start, found and finish messages carrying
 * CleanItem objects. Killing is split between startKilling, which builds a HandlerThread and a
 * KillCallback over a fixed item list, and triggerKill, which moves that list on by one item per
 * call. All state lives in the single INSTANCE, so a new scan or kill run replaces the earlier one
 * instead of running beside it.
 */
package com.elriro.ads.cleaner2;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;

import com.elriro.ads.cleaner.StringDecryptor;
import com.elriro.ads.cleaner.models.AndroidAppProcess;
import com.elriro.ads.cleaner.models.AppFilters;
import com.elriro.ads.cleaner.models.HomeAppStore;
import com.elriro.ads.cleaner.models.ProcessList;
import com.elriro.ads.cleaner.models.RunningProcess;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProcessCleaner {
    /**
     * Single shared instance; with the constructor private, every caller shares the same context,
     * threads and item list.
     */
    public static final ProcessCleaner INSTANCE = new ProcessCleaner();

    public static final String TAG = StringDecryptor.decrypt("");

    /**
     * Application context set by init; it stays null until then, and startScan throws
     * IllegalStateException while it is null.
     */
    private Context context;
    private ActivityManager activityManager;
    private PackageManager packageManager;
    /**
     * Scan currently reporting; startScan cancels it before creating a replacement.
     */
    private ScanThread scanThread;

    /**
     * Filled only by scanLauncherApps, which clears it first; guarded by this object's monitor,
     * which getCleanItems also takes.
     */
    private ArrayList<CleanItem> cleanItems = new ArrayList<CleanItem>();

    /**
     * Created lazily and then reused by refreshMemoryInfo, so every caller holds the same object
     * and sees each refresh.
     */
    private ActivityManager.MemoryInfo memoryInfo;
    /**
     * Worker thread and Handler for the current kill run; startKilling and stopKilling always tear
     * the two down together.
     */
    private CleanerThread workerThread;
    private Handler cleanerHandler;

    private Handler timerHandler;
    /**
     * Refreshes memory info, then reposts itself 5000 ms later, giving a five-second poll for as
     * long as timerHandler is non-null; setting timerHandler to null ends the loop after the
     * current run.
     */
    private Runnable memoryPollTask = new Runnable() {
        @Override
        public void run() {
            ProcessCleaner.this.refreshMemoryInfo();

            if(ProcessCleaner.this.timerHandler != null){
                ProcessCleaner.this.timerHandler.postDelayed(ProcessCleaner.this.memoryPollTask, 5000);
            }
        }
    };

    private ProcessCleaner() {
        // Keep private
    }

    /**
     * Must run before startScan. Storing the application context, not the one passed in, keeps the
     * singleton from holding on to a shorter-lived context such as an Activity.
     */
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }

        this.context = context.getApplicationContext();
        activityManager = (ActivityManager) context.getSystemService(StringDecryptor.decrypt(""));
        packageManager = context.getPackageManager();
    }

    /**
     * Fills the shared MemoryInfo in place and returns it. Before init, or when the query throws,
     * the object keeps its earlier values, or the defaults of a new MemoryInfo on the first call.
     */
    public ActivityManager.MemoryInfo refreshMemoryInfo() {
        if (memoryInfo == null) {
            memoryInfo = new ActivityManager.MemoryInfo();
        }

        if (activityManager != null) {
            try {
                activityManager.getMemoryInfo(memoryInfo);
            } catch (Exception e) {
                Log.d(TAG, StringDecryptor.decrypt("") + e.toString());
            }
        }

        return memoryInfo;
    }

    /**
     * Resolves the kill method by reflection on every call and invokes it with the package name,
     * falling back to restartPackage when it is not found. Any failure, including a null
     * activityManager before init, is only logged, so the caller gets no sign that nothing was
     * stopped.
     */
    public void killPackage(String name) {
        Method m = findKillMethod();

        try {
            if (m != null) {
                m.invoke(activityManager, name);
            } else {
                activityManager.restartPackage(name);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * getDeclaredMethod finds only methods declared on ActivityManager itself that take exactly
     * one String; NoSuchMethodException or SecurityException leaves the result null.
     */
    private Method findKillMethod() {
        Method killMethod = null;
        try {
            killMethod = ActivityManager.class.getDeclaredMethod(StringDecryptor.decrypt(""), String.class);
        } catch (Exception e) {
            // Ignore here
        }

        return killMethod;
    }

    /**
     * Only one scan reports at a time. cancel() on the old ScanThread only clears its handler so
     * it stops posting; the old thread still runs to the end of its own work.
     */
    public void startScan(Handler handler) {
        if (handler == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }

        if (context == null) {
            throw new IllegalStateException(StringDecryptor.decrypt(""));
        }

        if (scanThread != null) {
            scanThread.cancel();
            scanThread = null;
        }

        scanThread = new ScanThread(handler);
        scanThread.start();
    }

    /**
     * Sets up a kill run but kills nothing until triggerKill is called. getLooper blocks until the
     * new thread has prepared its Looper, which is why it has to come after start(). The old
     * worker is quit and its pending kill messages removed first.
     */
    public void startKilling(List<CleanItem> cleanItems, Handler handler, int millis) {
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
        }

        if (cleanerHandler != null) {
            // 6: kill the next item
            cleanerHandler.removeMessages(6);
            cleanerHandler = null;
        }

        workerThread = new CleanerThread();
        workerThread.start();
        cleanerHandler = new Handler(workerThread.getLooper(), new KillCallback(cleanItems, handler, millis));
    }

    /**
     * Queues one message 6, and KillCallback handles exactly one item per message, so a run over n
     * items needs n calls. Calling before startKilling or after stopKilling does nothing.
     */
    public void triggerKill() {
        if (cleanerHandler != null) {
            cleanerHandler.sendMessage(cleanerHandler.obtainMessage(6));
        }
    }

    /**
     * Quitting the HandlerThread drops messages not yet handled; an item already being handled
     * finishes on the worker thread, but later posts to the old queue fail.
     */
    public void stopKilling() {
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
        }

        if (cleanerHandler != null) {
            cleanerHandler.removeMessages(6);
            cleanerHandler = null;
        }
    }

    /**
     * Synchronized on ProcessCleaner, shared with getCleanItems. Rebuilds cleanItems from the
     * activities that match the intent and posts each added item to scanHandler as
     * MESSAGE_SCAN_FOUND. It sends no start or finish message of its own, so ScanThread sends
     * FINISH after it returns.
     */
    public synchronized void scanLauncherApps(Handler scanHandler){
        if(packageManager != null) {

            if(cleanItems != null){
                cleanItems.clear();
            }

            Intent launcherIntent = new Intent(StringDecryptor.decrypt(""), null);
            launcherIntent.addCategory(StringDecryptor.decrypt(""));

            List<ResolveInfo> resolveInfoList = null;
            try {
                // Flags 0 adds no extra match filtering. When the query throws, the error is
                // logged and the list stays null, so the method ends with cleanItems empty.
                resolveInfoList = packageManager.queryIntentActivities(
                        launcherIntent, 0);
            }catch (Exception e){
                Log.e(TAG, StringDecryptor.decrypt("") + e.toString());
            }

            if(resolveInfoList != null && resolveInfoList.size() > 0){
                for(ResolveInfo resolveInfo : resolveInfoList){
                    // An app is excluded if its package equals one of five fixed names or this
                    // app's own package, starts with a fixed prefix, splits into fewer than two
                    // parts by a fixed pattern, or contains either of two fixed substrings. A null
                    // activityInfo or package name leaves exclude false.
                    boolean exclude =
                            resolveInfo.activityInfo != null &&
                                    resolveInfo.activityInfo.packageName != null && (
                                    StringDecryptor.decrypt("").equals(resolveInfo.activityInfo.packageName) ||
                                    StringDecryptor.decrypt("").equals(resolveInfo.activityInfo.packageName) ||
                                    StringDecryptor.decrypt("").equals(resolveInfo.activityInfo.packageName) ||
                                    StringDecryptor.decrypt("").equals(resolveInfo.activityInfo.packageName) ||
                                    StringDecryptor.decrypt("").equals(resolveInfo.activityInfo.packageName) ||
                                    context.getPackageName().equals(resolveInfo.activityInfo.packageName) ||
                                    resolveInfo.activityInfo.packageName.startsWith(StringDecryptor.decrypt("")) ||
                                    resolveInfo.activityInfo.packageName.split(StringDecryptor.decrypt("")).length < 2 ||
                                    resolveInfo.activityInfo.packageName.contains(StringDecryptor.decrypt("")) ||
                                    resolveInfo.activityInfo.packageName.contains(StringDecryptor.decrypt("")));
                    Log.d(TAG, StringDecryptor.decrypt("") + resolveInfo.activityInfo.applicationInfo.name + StringDecryptor.decrypt("") + exclude);
                    if(!exclude){
                        // Stays 0 below Android O, and also when the storage query throws.
                        int size = 0;//size in K bytes

                        try {
                            long sizeLong = 0;
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                sizeLong = StorageUtils.queryStorageStats(context,
                                        resolveInfo.activityInfo.packageName).get(0).getAppBytes();
                            }
                            // Divides by 1000, not 1024, and truncates: 2,500,000 app bytes gives
                            // 2500, and 999 bytes gives 0.
                            size = (int) (sizeLong / 1000);//size in K bytes
                            Log.d(TAG, StringDecryptor.decrypt("") + size);
                        }catch (Exception e){
                            Log.d(TAG, StringDecryptor.decrypt("") + resolveInfo.activityInfo.applicationInfo.name + StringDecryptor.decrypt("") + exclude + StringDecryptor.decrypt("") + e.toString());
                        }

                        // StorageUtils.isWithinPercentage(80) is checked again for each app; an
                        // app is added only while it returns true.
                        if(StorageUtils.isWithinPercentage(80)){

                            if(cleanItems != null){
                                CleanItem ci = new CleanItem(resolveInfo.activityInfo.packageName,
                                        resolveInfo.activityInfo.loadLabel(packageManager).toString(),
                                        size,
                                        resolveInfo.activityInfo.loadIcon(packageManager),
                                        resolveInfo.activityInfo.applicationInfo);
                                Log.d(TAG, StringDecryptor.decrypt("") + ci);
                                cleanItems.add(ci);
                                Log.d(TAG, StringDecryptor.decrypt("") + ci);
                                // Same ProcessCleaner monitor this synchronized method already
                                // holds, so this block just re-enters it.
                                synchronized (this){
                                    if (scanHandler != null) {
                                        scanHandler.sendMessage(scanHandler.obtainMessage(ScanThread.MESSAGE_SCAN_FOUND, ci));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Returns a copy made under the lock, so the caller can iterate or change it while a later
     * scanLauncherApps clears and refills the shared list.
     */
    public synchronized ArrayList<CleanItem> getCleanItems() {
        Log.d(TAG, StringDecryptor.decrypt("") + cleanItems);
        return new ArrayList<CleanItem>(cleanItems);
    }

    /**
     * Any throwable, NameNotFoundException for a package that is no longer installed included,
     * gives null; callers skip the package on null.
     */
    private ApplicationInfo getAppInfo(String name) {
        ApplicationInfo info = null;

        try {
            info = packageManager.getApplicationInfo(name, PackageManager.GET_META_DATA);
        } catch (Throwable t) {
        }

        return info;
    }

    /**
     * Its own monitor guards handler: cancel clears it under that lock, and every send in run
     * checks it under the same lock, so once cancel returns, run posts nothing more. Sends made
     * inside scanLauncherApps use the reference passed to it instead.
     */
    private final class ScanThread extends Thread {
        /**
         * Message codes: START carries nothing, FOUND carries a CleanItem in obj, and FINISH ends
         * every scan that was not cancelled before starting.
         */
        public static final int MESSAGE_SCAN_START = 0;
        public static final int MESSAGE_SCAN_FOUND = 1;
        public static final int MESSAGE_SCAN_FINISH = 2;

        private Handler handler;

        public ScanThread(Handler h) {
            handler = h;
        }

        public void cancel() {
            synchronized (this) {
                handler = null;
            }
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // A scan cancelled before it begins returns here without posting anything, not even
            // FINISH.
            synchronized (this) {
                if (handler == null) {
                    return;
                }

                handler.sendEmptyMessage(MESSAGE_SCAN_START);
            }

            // Android O and later: takes candidates from usage stats.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final long now = System.currentTimeMillis();
                // one day back
                final long historyStartTimestamp = now - DateUtils.DAY_IN_MILLIS;
                Map<String, UsageStats> stats = null;
                // Without usage-access permission, stats stays null and the code below falls back
                // to scanLauncherApps.
                boolean hasPermission = StorageUtils.hasUsageStatsPermission(context);
                if (hasPermission){
                    // queryAndAggregateUsageStats merges all buckets in the window into one
                    // UsageStats per package, keyed by package name.
                    stats = ((UsageStatsManager) context.getSystemService(StringDecryptor.decrypt("")))
                            .queryAndAggregateUsageStats(historyStartTimestamp, now);
                }

                if (stats != null && !stats.isEmpty()) {
                    for (Map.Entry<String, UsageStats> entry : stats.entrySet()) {
                        final UsageStats usage = entry.getValue();

                        final String packageName = usage.getPackageName();
                        ApplicationInfo info = null;
                        try {
                            // A package named in the stats but no longer installed throws
                            // NameNotFoundException, leaves info null, and is logged and skipped.
                            info = packageManager.getApplicationInfo(packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                        }

                        if (info == null) {
                            Log.w(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + packageName + StringDecryptor.decrypt(""));
                            continue;
                        }

                        // Hidden UsageStats fields, read by reflection
                        int firstHiddenValue;
                        // Two UsageStats fields read by reflection through getField. Any failure,
                        // such as a field missing on this platform, counts as 0, and when both are
                        // 0 the package is never reported.
                        try {
                            firstHiddenValue = UsageStats.class.getField(StringDecryptor.decrypt("")).getInt(usage);
                        } catch (Exception e) {
                            firstHiddenValue = 0;
                        }
                        int secondHiddenValue;
                        try {
                            secondHiddenValue = UsageStats.class.getField(StringDecryptor.decrypt("")).getInt(usage);
                        } catch (Exception e) {
                            secondHiddenValue = 0;
                        }


                        long firstTimeStamp = usage.getFirstTimeStamp();
                        long lastTimeStamp = usage.getLastTimeStamp();
                        long totalTimeInForeground = usage.getTotalTimeInForeground();

                        Log.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + packageName +
                                StringDecryptor.decrypt("") + secondHiddenValue +
                                StringDecryptor.decrypt("") + firstHiddenValue +
                                StringDecryptor.decrypt("") + firstTimeStamp +
                                StringDecryptor.decrypt("") + lastTimeStamp +
                                StringDecryptor.decrypt("") + totalTimeInForeground);

                        // Same exclusion rule as scanLauncherApps, applied to the package name
                        // from usage stats.
                        boolean exclude =
                                StringDecryptor.decrypt("").equals(packageName) ||
                                        StringDecryptor.decrypt("").equals(packageName) ||
                                        StringDecryptor.decrypt("").equals(packageName) ||
                                        StringDecryptor.decrypt("").equals(packageName) ||
                                        StringDecryptor.decrypt("").equals(packageName) ||
                                        context.getPackageName().equals(packageName) ||
                                        packageName.startsWith(StringDecryptor.decrypt("")) ||
                                        packageName.split(StringDecryptor.decrypt("")).length < 2 ||
                                        packageName.contains(StringDecryptor.decrypt("")) ||
                                        packageName.contains(StringDecryptor.decrypt(""));
                        // HomeAppStore.FILTERS is one shared object; the default activity for this
                        // intent, resolved with MATCH_DEFAULT_ONLY, is passed to its exclude
                        // method on every pass of the loop.
                        AppFilters filter = HomeAppStore.FILTERS;
                        Intent launcher = new Intent(StringDecryptor.decrypt(""));
                        launcher.addCategory(StringDecryptor.decrypt(""));
                        ResolveInfo homeResolveInfo = packageManager.resolveActivity(launcher, PackageManager.MATCH_DEFAULT_ONLY);
                        if (homeResolveInfo != null
                                && homeResolveInfo.activityInfo != null)
                            filter.exclude(homeResolveInfo.activityInfo.packageName);

                        // Reported only when neither rule excludes the package and at least one
                        // hidden value is set: secondHiddenValue above 0 or firstHiddenValue not
                        // 0.
                        if (!exclude && !filter.isExcluded(packageName)
                                && (secondHiddenValue > 0 || firstHiddenValue != 0)) {
                            final CharSequence label = info.loadLabel(packageManager);
                            final Drawable icon = info.loadIcon(packageManager);
                            // Falls back to the package name when there is no label.
                            final String name = label != null ? label.toString() : packageName;

                            int size = 0;//size in K bytes

                            try {
                                // No version check is needed, since this branch runs only on O and
                                // later; a failure leaves size at 0.
                                long sizeLong = StorageUtils.queryStorageStats(context,
                                        packageName).get(0).getAppBytes();
                                Log.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + sizeLong);
                                size = (int) (sizeLong / 1000);//size in K bytes
                            } catch (Exception e) {
                            }

                            // A size of 0, from a failed query or fewer than 1000 app bytes, drops
                            // the app.
                            if (size != 0) {

                                CleanItem ci = new CleanItem(packageName, name, size, icon, info);
                                Log.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + ci);
                                // Locks ScanThread's own monitor, the same one cancel takes.
                                synchronized (this) {
                                    if (handler != null) {
                                        handler.sendMessage(handler.obtainMessage(ScanThread.MESSAGE_SCAN_FOUND, ci));
                                    }
                                }
                            }
                        }
                    }

                    // FINISH follows the loop even when no FOUND was sent.
                    synchronized (this) {
                        if (handler != null) {
                            handler.sendEmptyMessage(MESSAGE_SCAN_FINISH);
                            Log.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        }
                    }
                } else {
                    // Fallback when stats are unavailable or empty; FINISH is sent here because
                    // scanLauncherApps sends none.
                    scanLauncherApps(handler);
                    synchronized (this) {
                        if (handler != null) {
                            handler.sendEmptyMessage(MESSAGE_SCAN_FINISH);
                            Log.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        }
                    }
                }

            }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // Android N and N_MR1 (above M, below O): takes candidates from running services.
                List<RunningProcess> processes = new ArrayList<>();
                ActivityManager am = (ActivityManager)context.getSystemService(StringDecryptor.decrypt(""));
                List<ActivityManager.RunningServiceInfo> serviceInfos =
                        am.getRunningServices(Integer.MAX_VALUE);
                List<String> processNames = new ArrayList<String>();

                if (serviceInfos != null && !serviceInfos.isEmpty()) {
                    for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
                        // One RunningProcess per distinct process name, keeping the pid, uid and
                        // package of the first service seen; later services in the same process
                        // are skipped.
                        if (!processNames.contains(serviceInfo.process)) {
                            processNames.add(serviceInfo.process);
                            processes.add(new RunningProcess(serviceInfo.pid, serviceInfo.uid, serviceInfo.service.getPackageName()));
                        }
                    }
                }

                // With no running services, falls back to scanLauncherApps, as the O branch does.
                if (processes != null && !processes.isEmpty()) {


                    AppFilters filter = HomeAppStore.FILTERS;
                    Intent launcher = new Intent(StringDecryptor.decrypt(""));
                    launcher.addCategory(StringDecryptor.decrypt(""));
                    ResolveInfo homeResolveInfo = packageManager.resolveActivity(launcher, PackageManager.MATCH_DEFAULT_ONLY);
                    if (homeResolveInfo != null
                            && homeResolveInfo.activityInfo != null)
                        filter.exclude(homeResolveInfo.activityInfo.packageName);


                    // Group processes by uid
                    SparseArray<List<RunningProcess>> mapping
                            = new SparseArray<List<RunningProcess>>();

                    // Builds a list per uid; for example, pids 101 and 102 both under uid 10050
                    // end up in one two-entry list. put is needed for a new list and only rewrites
                    // the same reference for an existing one.
                    if (processes != null && processes.size() > 0)
                        for (int n = 0; n < processes.size(); n++) {
                            RunningProcess process = processes.get(n);
                            List<RunningProcess> mappedProcesses
                                    = mapping.get(process.uid);
                            if (mappedProcesses == null)
                                mappedProcesses
                                        = new ArrayList<RunningProcess>();

                            mappedProcesses.add(process);
                            mapping.put(process.uid, mappedProcesses);
                        }


                    if (mapping != null && mapping.size() > 0) {
                        for (int n = 0; n < mapping.size(); n++) {
                            // SparseArray indexes its keys in ascending order, so groups are
                            // visited from lowest uid up.
                            int uid = mapping.keyAt(n);
                            List<RunningProcess> mappedProcesses
                                    = mapping.get(uid);
                            Log.d(StringDecryptor.decrypt(""),
                                    StringDecryptor.decrypt("") + uid + StringDecryptor.decrypt("") +
                                            mappedProcesses + StringDecryptor.decrypt(""));

                            if (mappedProcesses == null || mappedProcesses.isEmpty())
                                continue;

                            // The group's package comes from its first process, so a uid shared by
                            // several packages is reported under that one name.
                            RunningProcess process = mappedProcesses.get(0);
                            final String packageName = process.getPackageName();
                            // Skips uids below FIRST_APPLICATION_UID, the five fixed names, this
                            // app and the fixed prefix, plus anything the shared filter excludes;
                            // the split and substring checks of the other rule are not applied
                            // here.
                            if (process.uid < android.os.Process.FIRST_APPLICATION_UID ||
                                    StringDecryptor.decrypt("").equals(packageName) ||
                                    StringDecryptor.decrypt("").equals(packageName) ||
                                    StringDecryptor.decrypt("").equals(packageName) ||
                                    StringDecryptor.decrypt("").equals(packageName) ||
                                    StringDecryptor.decrypt("").equals(packageName) ||
                                    context.getPackageName().equals(packageName) ||
                                    packageName.startsWith(StringDecryptor.decrypt("")) ||
                                    filter.isExcluded(packageName))
                                continue;

                            ApplicationInfo info = getAppInfo(packageName);
                            if (info == null) {
                                Log.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + packageName + StringDecryptor.decrypt(""));
                                continue;
                            }

                            CharSequence label = info.loadLabel(packageManager);
                            String name = label == null ? packageName : label.toString();
                            Drawable icon = info.loadIcon(packageManager);

                            // Adds up total PSS, in kilobytes, over every pid of the uid:
                            // processes at 12000 and 3000 give 15000, which becomes the item's
                            // size.
                            int totalPss = 0;
                            int[] pids = new int[mappedProcesses.size()];
                            for (int m = 0; m < mappedProcesses.size(); m++) {
                                RunningProcess mappedProcess = mappedProcesses.get(m);
                                Log.d(StringDecryptor.decrypt(""),
                                        StringDecryptor.decrypt("") + mappedProcess.getPackageName() + StringDecryptor.decrypt("") +
                                                mappedProcess.pid
                                );
                                pids[m] = mappedProcess.pid;
                            }

                            if (am != null) {
                                Debug.MemoryInfo[] memoInfoArray = am.getProcessMemoryInfo(pids);
                                if (memoInfoArray != null && memoInfoArray.length > 0)
                                    for (Debug.MemoryInfo memInfo : memoInfoArray)
                                        totalPss += memInfo.getTotalPss();
                            }

                            // Groups with no measurable PSS are dropped.
                            if (totalPss == 0)
                                continue;

                            // Here size is PSS in kilobytes, while the usage-stats and launcher
                            // paths store app bytes divided by 1000.
                            CleanItem ci = new CleanItem(packageName, name, totalPss, icon, info);

                            synchronized (this) {
                                if (handler != null) {
                                    handler.sendMessage(handler.obtainMessage(MESSAGE_SCAN_FOUND, ci));
                                }
                            }
                        }
                    }

                    synchronized (this) {
                        if (handler != null) {
                            handler.sendEmptyMessage(MESSAGE_SCAN_FINISH);
                            Log.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        }
                    }

                }else{
                    scanLauncherApps(handler);
                    synchronized (this) {
                        if (handler != null) {
                            handler.sendEmptyMessage(MESSAGE_SCAN_FINISH);
                            Log.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        }
                    }
                }
            }else{
                // Android M and earlier: lists running processes through ProcessList and logs how
                // many milliseconds that took.
                long startScanTime = System.currentTimeMillis();
                List<AndroidAppProcess> processes = ProcessList.getRunningAppProcesses();
                long endScanTime = System.currentTimeMillis();
                Log.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") +
                        (endScanTime - startScanTime) + StringDecryptor.decrypt(""));

                // A null list ends the scan at once with FINISH; unlike the newer branches, there
                // is no fallback to scanLauncherApps.
                if (processes == null) {
                    synchronized (this) {
                        if (handler != null) {
                            handler.sendEmptyMessage(MESSAGE_SCAN_FINISH);
                            Log.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        }
                    }
                    return;
                }


                AppFilters filter = HomeAppStore.FILTERS;
                Intent launcher = new Intent(StringDecryptor.decrypt(""));
                launcher.addCategory(StringDecryptor.decrypt(""));
                ResolveInfo homeResolveInfo = packageManager.resolveActivity(launcher, PackageManager.MATCH_DEFAULT_ONLY);
                if (homeResolveInfo != null
                        && homeResolveInfo.activityInfo != null)
                    filter.exclude(homeResolveInfo.activityInfo.packageName);


                // Group processes by uid
                SparseArray<List<AndroidAppProcess>> mapping
                        = new SparseArray<List<AndroidAppProcess>>();

                // Same grouping by uid as in the N branch.
                for (int n = 0; n < processes.size(); n++) {
                    AndroidAppProcess process = processes.get(n);
                    List<AndroidAppProcess> mappedProcesses
                            = mapping.get(process.uid);
                    if (mappedProcesses == null)
                        mappedProcesses
                                = new ArrayList<AndroidAppProcess>();

                    mappedProcesses.add(process);
                    mapping.put(process.uid, mappedProcesses);
                }


                for (int n = 0; n < mapping.size(); n++) {
                    int uid = mapping.keyAt(n);
                    List<AndroidAppProcess> mappedProcesses
                            = mapping.get(uid);
                    Log.d(StringDecryptor.decrypt(""),
                            StringDecryptor.decrypt("") + uid + StringDecryptor.decrypt("") +
                                    mappedProcesses + StringDecryptor.decrypt(""));

                    if (mappedProcesses == null || mappedProcesses.isEmpty())
                        continue;

                    AndroidAppProcess process = mappedProcesses.get(0);
                    final String packageName = process.getPackageName();
                    if (process.uid < android.os.Process.FIRST_APPLICATION_UID ||
                            StringDecryptor.decrypt("").equals(packageName) ||
                            StringDecryptor.decrypt("").equals(packageName) ||
                            StringDecryptor.decrypt("").equals(packageName) ||
                            StringDecryptor.decrypt("").equals(packageName) ||
                            StringDecryptor.decrypt("").equals(packageName) ||
                            context.getPackageName().equals(packageName) ||
                            packageName.startsWith(StringDecryptor.decrypt("")) ||
                            filter.isExcluded(packageName))
                        continue;

                    ApplicationInfo info = getAppInfo(packageName);
                    if (info == null) {
                        Log.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + packageName + StringDecryptor.decrypt(""));
                        continue;
                    }

                    CharSequence label = info.loadLabel(packageManager);
                    String name = label == null ? packageName : label.toString();
                    Drawable icon = info.loadIcon(packageManager);

                    int totalPss = 0;
                    int[] pids = new int[mappedProcesses.size()];
                    for (int m = 0; m < mappedProcesses.size(); m++) {
                        AndroidAppProcess mappedProcess = mappedProcesses.get(m);
                        Log.d(StringDecryptor.decrypt(""),
                                StringDecryptor.decrypt("") + mappedProcess.getPackageName() + StringDecryptor.decrypt("") +
                                        mappedProcess.pid
                        );
                        pids[m] = mappedProcess.pid;
                    }

                    // Uses the activityManager field, and there is no zero-PSS check afterwards,
                    // so an item can be reported with size 0.
                    if (activityManager != null) {
                        Debug.MemoryInfo[] memoInfoArray = activityManager.getProcessMemoryInfo(pids);
                        if (memoInfoArray != null && memoInfoArray.length > 0)
                            for (Debug.MemoryInfo memInfo : memoInfoArray)
                                totalPss += memInfo.getTotalPss();
                    }


                    CleanItem ci = new CleanItem(packageName, name, totalPss, icon, info);

                    synchronized (this) {
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(MESSAGE_SCAN_FOUND, ci));
                        }
                    }
                }

                // FINISH after every group has been handled.
                synchronized (this) {
                    if (handler != null) {
                        handler.sendEmptyMessage(MESSAGE_SCAN_FINISH);
                        Log.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    }
                }
            }
        }
    }

    /**
     * Worker thread for a kill run; its Looper drives cleanerHandler at background priority, so
     * the kills and sleeps stay off the caller's thread.
     */
    private final class CleanerThread extends HandlerThread {
        public CleanerThread() {
            super(StringDecryptor.decrypt(""), android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    /**
     * State of one kill run: item list, next index, progress handler and pause. index is touched
     * only on the worker thread, so it needs no lock.
     */
    private final class KillCallback implements Handler.Callback {
        private List<CleanItem> items;
        private int index;
        private Handler handler;
        private int delayMillis;

        /**
         * Keeps the caller's list by reference, so changes the caller makes during the run are
         * seen by later messages.
         */
        public KillCallback(List<CleanItem> items, Handler handler, int millis) {
            this.items = items;
            index = 0;
            this.handler = handler;
            this.delayMillis = millis;
        }

        @Override
        public boolean handleMessage(Message message) {
            try {
                // 6: kill the next item; 7 is reported before it, 8 after it
                if (message.what == 6) {
                    CleanItem item = items.get(index);

                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(7, index, items.size(), item));
                    }

                    ProcessCleaner.INSTANCE.killPackage(item.getPackageName());

                    try {
                        Thread.sleep(delayMillis);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }

                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(8, index, items.size(), item));
                    }

                    index++;
                }
            } catch (Exception e) {
            }

            // Returning false lets Handler go on to its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    }
}
