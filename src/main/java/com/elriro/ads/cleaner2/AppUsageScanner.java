/*
 * Builds a list of CleanItem entries, one per qualifying app package, on a background thread and
 * tells a caller's Handler when the list is ready. The single shared instance keeps the system
 * services obtained in initialize, which must run before startScan. startScan detaches any earlier
 * ScanThread, empties the shared results list and starts a new thread. That thread picks its data
 * source by SDK level: on API 26 and up, usage stats from the last day plus each app's storage
 * size; on API 24–25, running services grouped by uid with summed PSS; below that, a process list
 * grouped by uid with summed PSS. Callers read the items through getResults once message 12
 * arrives.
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
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;

import com.elriro.ads.cleaner.StringDecryptor;
import com.elriro.ads.cleaner.models.AndroidAppProcess;
import com.elriro.ads.cleaner.models.AppFilters;
import com.elriro.ads.cleaner.models.HomeAppStore;
import com.elriro.ads.cleaner.models.ProcessList;
import com.elriro.ads.cleaner.models.RunningProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppUsageScanner {
	public static final String TAG = StringDecryptor.decrypt("");
	
	/**
	 * Eager singleton: the constructor is private, so every scan shares this one object and its
	 * fields.
	 */
	public static final AppUsageScanner instance = new AppUsageScanner();

	private ActivityManager activityManager;
	
	private PackageManager packageManager;
	/**
	 * Shared output list. The current ScanThread fills it through addResult, getResults hands it
	 * out directly, and startScan empties it before each new scan.
	 */
	private List<CleanItem> results = new ArrayList<CleanItem>();
	
	private Context context;

	/**
	 * Thread of the latest scan; null until the first startScan.
	 */
	private ScanThread worker = null;
	
	private AppUsageScanner() {}

	/**
	 * Must be called before startScan, which throws IllegalStateException while context is still
	 * null. Keeping the application context instead of the argument means an Activity passed in is
	 * not held by the long-lived singleton.
	 */
	public void initialize(Context context) {
		if (context == null)
			throw new IllegalArgumentException(StringDecryptor.decrypt(""));

		this.context = context.getApplicationContext();
		activityManager = (ActivityManager) context.getSystemService(StringDecryptor.decrypt(""));
		packageManager = context.getPackageManager();
	}

	/**
	 * A null handler is rejected with IllegalArgumentException. An earlier worker is not stopped
	 * here; it is only detached, so it keeps running but can no longer add items or send its
	 * completion message.
	 */
	public void startScan(Handler handler) {
		
		if (handler == null)
			throw new IllegalArgumentException(StringDecryptor.decrypt(""));

		if (context == null)
			throw new IllegalStateException(StringDecryptor.decrypt(""));
		
		
		// clearHandler nulls the old thread's handler under that thread's lock, so from then on
		// its addResult calls and its final handler checks do nothing.
		if (worker != null) {
			worker.clearHandler();
			worker = null;
		}

		// the old worker adds nothing once its handler is cleared
		if (results.size() != 0)
			results.clear();

		worker = new ScanThread(handler);
		worker.start();
		
	}
	
	/**
	 * One scan run. Its handler field also serves as a liveness flag: non-null means this thread's
	 * items and completion message still count. clearHandler, addResult and each completion block
	 * all synchronize on the thread object, so retiring a worker cannot interleave with one of
	 * those checks.
	 */
	private final class ScanThread extends Thread {

		private Handler handler;

		public ScanThread(Handler handler) {
			this.handler = handler;
		}

		public void clearHandler() {
			synchronized (this) {
				this.handler = null;
			}
		}

		// a retired worker adds no more results
		private synchronized void addResult(CleanItem item) {
			if (handler != null) results.add(item);
		}
		
		@Override
		public void run() {
			Log.d( StringDecryptor.decrypt("")
					, StringDecryptor.decrypt("")
					);

			// Moves the scan to background priority so it competes less with the UI thread.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			
			if( Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O ) {
				
				long end = System.currentTimeMillis();
				// The window is the last 24 hours: with end = 90,000,000 ms, begin = 90,000,000 −
				// 86,400,000 = 3,600,000 ms.
				long begin = end - DateUtils.DAY_IN_MILLIS;

				Map<String, UsageStats> stats = null;				
				
				// Without usage access, stats stays null and the launcher-app fallback below runs
				// instead.
				if (StorageUtils.hasUsageStatsPermission(context)) {
					stats = ((UsageStatsManager) context.getSystemService(StringDecryptor.decrypt(""))).queryAndAggregateUsageStats(begin, end);
				}
					
					
				if( null == stats || stats.isEmpty() ) {
					// 사용 기록을 알수 없으므로, 런처 앱으로 한정짓는다!
					ProcessCleaner.INSTANCE.scanLauncherApps( handler );
					
					// The fallback copies ProcessCleaner's items and signals completion only if
					// this worker is still current, then returns so the usage loop never runs.
					synchronized(this) {
						if( handler != null ) {
							results.addAll(ProcessCleaner.INSTANCE.getCleanItems());
							handler.sendEmptyMessage( 12 );
							Log.d( StringDecryptor.decrypt("")
									, StringDecryptor.decrypt(""));
							
						}
					}
					return;
				}
				
				// The aggregated map holds one entry per package; any package that fails a filter,
				// has no foreground time or has no measurable size is skipped with continue.
				for(Map.Entry<String, UsageStats> entry : stats.entrySet()) {
					UsageStats usage = entry.getValue();
					
					String pkg = usage.getPackageName();
					ApplicationInfo appInfo = null;

					// An uninstalled package throws NameNotFoundException, which is turned into
					// null so it is logged and skipped below.
					try {
						appInfo = packageManager.getApplicationInfo( pkg, 0 );
					} catch( PackageManager.NameNotFoundException e ) {
						appInfo = null;
					}

					if (appInfo == null) {
						Log.w( StringDecryptor.decrypt("")
								, StringDecryptor.decrypt("")
										+ pkg
										+ StringDecryptor.decrypt(""));						
						continue;
					}
					
					int totalTimeInForeground = 0;
					
					// Both int fields are read by reflection using names from StringDecryptor. Any
					// failure, such as a missing field or one of another type, leaves the value at
					// 0.
					try {
						Field field = UsageStats.class.getField(StringDecryptor.decrypt(""));
						totalTimeInForeground = field.getInt(usage);
					} catch (Exception ignored) {}

					int timeInForeground = 0;
					try {
						Field field = UsageStats.class.getField(StringDecryptor.decrypt(""));
						timeInForeground = field.getInt(usage);						
					} catch (Exception ignored) {}
					
					long firstTimeStamp = usage.getFirstTimeStamp();    
				    long lastTimeStamp = usage.getLastTimeStamp();           
				    long totalTime = usage.getTotalTimeInForeground();
				    
				    //*************************
					// - 최근 24시간 사용 기록 로그를 출력한다! (debug)
				    //*************************
				    Log.d( StringDecryptor.decrypt("")
				    		, StringDecryptor.decrypt("")						
				    					+ pkg 
				    					+ StringDecryptor.decrypt("") + timeInForeground 
				    					+ StringDecryptor.decrypt("") + totalTimeInForeground 
				    					+ StringDecryptor.decrypt("")+ firstTimeStamp 
				    					+ StringDecryptor.decrypt("") + lastTimeStamp
				    					+ StringDecryptor.decrypt("") + totalTime
						);
				    
					HomeAppStore excludes = AppFilters.homeAppStore;
					
					// for launcher app
					Intent homeIntent = new Intent(StringDecryptor.decrypt(""));
					homeIntent.addCategory(StringDecryptor.decrypt(""));
					// The default home activity's package is added to the shared exclusion store.
					// This lookup sits inside the loop, so it runs again for every map entry.
					ResolveInfo homeResolveInfo = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
					if (homeResolveInfo != null && homeResolveInfo.activityInfo != null) {
						String homeAppPkgName = homeResolveInfo.activityInfo.packageName;
						excludes.addLauncherPackage(homeAppPkgName);
					}

					// for filtering
					if (StringDecryptor.decrypt("").equals(pkg) ||
						StringDecryptor.decrypt("").equals(pkg) ||
						StringDecryptor.decrypt("").equals(pkg) ||
						StringDecryptor.decrypt("").equals(pkg) ||
						StringDecryptor.decrypt("").equals(pkg)
						
					) {
						continue;
					}

					// The scanner's own app is never listed.
					if ( context.getPackageName().equals(pkg) )
						continue;
					
					if ( pkg.startsWith( StringDecryptor.decrypt(""))	)
						continue;

					// String.split treats the decoded separator as a regular expression and drops
					// trailing empty parts; a name with fewer than two parts is skipped.
					if( pkg.split( StringDecryptor.decrypt("") ).length < 2 )
						continue;
					
					if ( pkg.contains( StringDecryptor.decrypt("") )	)
						continue;

					if (pkg.contains( StringDecryptor.decrypt("")) )
						continue;

					if (excludes.isExcluded( pkg ) )
						continue;

					// A package is skipped when both foreground values are zero or less. Because a
					// failed reflective read also yields 0, failing both reads skips the package
					// too.
					if ( timeInForeground <= 0 && totalTimeInForeground == 0 )
						continue;
					
					CharSequence label = appInfo.loadLabel( packageManager );
					// Falls back to the package name so label.toString() below always has a value.
					if( label == null ) label = pkg;
					
					Drawable icon = appInfo.loadIcon( packageManager );

					
					// 해당 앱의 저장 공간 크기를 가져온다!
					int runningMemoryKB = 0;
					
					try {
						// get(0) throws on an empty list. Like any other exception here, that
						// leaves runningMemoryKB at 0, so the package is dropped below.
						long appBytes = StorageUtils.queryStorageStats( context, pkg ).get(0).getAppBytes();
						Log.d( StringDecryptor.decrypt("")
								, StringDecryptor.decrypt("")
								+ appBytes 
								);
						
						// 바이트를 KB 단위로 변환
						runningMemoryKB = (int)(appBytes/1000);
					} catch (Exception ignored) {}
					
					
					// Sizes are divided by 1000 and truncated, so 52,345,678 bytes become 52,345
					// KB, while anything under 1000 bytes becomes 0 and is also skipped here.
					if( runningMemoryKB == 0 ) {
						// 전혀 의미 없는 크기임 ( 0 byte )
						continue;
					}
						
					CleanItem item =
							new CleanItem( pkg// 패키지 명
									, label.toString()// 화면 표시명
									, runningMemoryKB// 해당 앱 크기 KB
									, icon
									, appInfo );
					
					Log.d( StringDecryptor.decrypt("")
							, StringDecryptor.decrypt("")+item );
					
					// If this worker was retired during the loop, addResult discards the item.
					addResult( item );
					
				}// /for
				
				// Signals completion with message 12, but only while this worker is still the
				// current one.
				synchronized(this) {
					if( handler != null ) {
						handler.sendEmptyMessage( 12 );
						Log.d( StringDecryptor.decrypt("")
								, StringDecryptor.decrypt(""));
						
					}
				}
			
			} else if( Build.VERSION.SDK_INT > Build.VERSION_CODES.M ) {
				// sdk 24 ~ 25
				
				List<RunningProcess> runningProcesses = new ArrayList<>();
				// API 24–25 path. It builds its own ActivityManager from context here rather than
				// using the field set in initialize.
				ActivityManager am = (ActivityManager)context.getSystemService(StringDecryptor.decrypt(""));
				
				// 전체 리스트 중 동일 프로세스를 대상으로 필터링
				List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
				List<String> processNames = new ArrayList<>();
				
				// Keeps one RunningProcess per distinct process name; the first service seen for a
				// process supplies its pid, uid and package. processNames.contains is a linear
				// search, so deduplication cost grows with the square of the service count.
				if( null != list && list.size() > 0 ) {
					for(ActivityManager.RunningServiceInfo i : list) {
						if( ! processNames.contains(i.process) ) {
							
							processNames.add(i.process);
							runningProcesses.add(
									new RunningProcess(i.pid, i.uid, i.service.getPackageName())
									);
						}
					}
				}
				
				
				HomeAppStore excludes = AppFilters.homeAppStore;
				
				//
				// for launcher app
				Intent homeIntent = new Intent(StringDecryptor.decrypt(""));
				homeIntent.addCategory(StringDecryptor.decrypt(""));
				ResolveInfo homeResolveInfo = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
				if (homeResolveInfo != null && homeResolveInfo.activityInfo != null) {
					String homeAppPkgName = homeResolveInfo.activityInfo.packageName;
					excludes.addLauncherPackage(homeAppPkgName);
				}
				
				
				// 1차 uid 단위로 그룹화한다!
				SparseArray<List<RunningProcess>> processesByUid = new SparseArray<List<RunningProcess>>();
				// Groups processes by uid. Calling put again on an existing list just stores the
				// same list under the same key.
				for( int i = 0 ; i < runningProcesses.size() ; i ++ ) {
					RunningProcess process = runningProcesses.get(i);
					
					List<RunningProcess> ps = processesByUid.get(process.uid);
					if( ps == null ) ps = new ArrayList<>();
					ps.add(process);
					processesByUid.put( process.uid, ps);
					
				}// /for
				
				// 2차 그룹별 프로세스를 로그로 출력합니다.
				for( int i = 0 ; i < processesByUid.size() ; i ++ ) {
					// SparseArray keeps its keys sorted, so uids are visited in ascending order.
					int uid = processesByUid.keyAt(i);
					List<RunningProcess> runList = processesByUid.get(uid);
					
					Log.d( StringDecryptor.decrypt("")
							, StringDecryptor.decrypt("")+uid+StringDecryptor.decrypt("") + runList.size()+StringDecryptor.decrypt(""));
					
					// The first process in the group stands for the whole uid. Only its package
					// name is filtered, labelled and reported, while memory is summed over every
					// pid in the group.
					RunningProcess process = runList.get(0);
					String pkgName = process.getPackageName();
					
					// Uids below FIRST_APPLICATION_UID (10000) belong to the system rather than
					// installed apps, so they are skipped.
					if( process.uid < android.os.Process.FIRST_APPLICATION_UID )
						continue;
					
					if ( StringDecryptor.decrypt("").equals(pkgName))
						continue;

					if ( StringDecryptor.decrypt("").equals(pkgName))
						continue;
					
					
					if ( StringDecryptor.decrypt("").equals(pkgName))
						continue;
					
					if ( StringDecryptor.decrypt("").equals(pkgName)	)
								continue;
					
					if ( StringDecryptor.decrypt("").equals(pkgName)	)
						continue;
					
					if ( context.getPackageName().equals(pkgName) )
						continue;
					
					if ( pkgName.startsWith( StringDecryptor.decrypt(""))	)
						continue;

					
					if (excludes.isExcluded( pkgName ) )
						continue;
						
					// Returns null on any lookup failure, so a missing package is logged and
					// skipped instead of ending the scan.
					ApplicationInfo appInfo = findApplicationInfo(pkgName);
					
					if (appInfo == null) {
						Log.e( StringDecryptor.decrypt("")
								, StringDecryptor.decrypt("")
										+ pkgName
										+ StringDecryptor.decrypt("")
								);
						continue;
					}
					
					// 이제는 runList 에 담고 있는 전체 프로세스에 대해 메모리 풀을 계산할 수 있습니다.
					CharSequence label = appInfo.loadLabel( packageManager );
					if( label == null ) label = pkgName;
					
					Drawable icon = appInfo.loadIcon( packageManager );
					
					// The pids array keeps runList order, so getProcessMemoryInfo gets every pid
					// in the uid group.
					int[] pids = new int[runList.size()];
					for(int j = 0 ; j < runList.size() ; j ++ ) {
						RunningProcess p = runList.get(j);
						
						Log.d( StringDecryptor.decrypt("")
								, StringDecryptor.decrypt("")
								+ p.getPackageName() 
								+ StringDecryptor.decrypt("")+p.pid);
						
						pids[j] = p.pid;
					}
					
					int runningMemoryKB = 0;
					
					if ( am != null ) {
						// Total PSS is in KB and is summed across the group; for example, pids
						// reporting 12,000 and 3,500 KB give 15,500 KB.
						Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo( pids );
		
						if( null != memoryInfos && memoryInfos.length > 0 ) {
							for( Debug.MemoryInfo mi : memoryInfos ) 
								runningMemoryKB += mi.getTotalPss();
						}
					}
	
					// A group whose summed PSS is 0 is not listed.
					if( runningMemoryKB == 0 )
						continue;
					
					CleanItem item =
							new CleanItem( pkgName// 패키지 명
									, label.toString()// 화면 표시명
									, runningMemoryKB// 해당 프로세스 실행 메모리 KB
									, icon
									, appInfo );
					
					
					
					// 3차 전체 합은 결과 리스트에 추가한다!
					addResult( item );
					
				}// /for
				
				
				synchronized(this) {
					if( handler != null ) {
						handler.sendEmptyMessage( 12 );
						Log.d( StringDecryptor.decrypt("")
								, StringDecryptor.decrypt(""));
						
					}
				}
				
			} else {
				// sdk 23 이하

				// run procs
				long start = System.currentTimeMillis();
				
				// Path for API 23 and below. A null process list ends the scan at once with
				// message 12 and no items.
				List<AndroidAppProcess> runningProcesses = ProcessList.getRunningProcesses();
				
				long elapsed = System.currentTimeMillis() - start;
				Log.d( StringDecryptor.decrypt("")
						, StringDecryptor.decrypt("")+elapsed+StringDecryptor.decrypt(""));
				
				if( runningProcesses == null ) {
					synchronized(this) {
						if( handler != null ) {
							handler.sendEmptyMessage( 12 );
							Log.d( StringDecryptor.decrypt("")
									, StringDecryptor.decrypt(""));
							
						}
					}
					return;
					
				}
				
				//******
				// 프로세스 메모리 차트 출력
				//******
				
				HomeAppStore excludes = AppFilters.homeAppStore;
				
				//
				// for launcher app
				Intent homeIntent = new Intent(StringDecryptor.decrypt(""));
				homeIntent.addCategory(StringDecryptor.decrypt(""));
				ResolveInfo homeResolveInfo = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
				if (homeResolveInfo != null && homeResolveInfo.activityInfo != null) {
					String homeAppPkgName = homeResolveInfo.activityInfo.packageName;
					excludes.addLauncherPackage(homeAppPkgName);
				}
				
				
				// 1차 uid 단위로 그룹화한다!
				SparseArray<List<AndroidAppProcess>> processesByUid = new SparseArray<List<AndroidAppProcess>>();
				// Same uid grouping as the API 24–25 path, applied to AndroidAppProcess entries.
				for( int i = 0 ; i < runningProcesses.size() ; i ++ ) {
					AndroidAppProcess process = runningProcesses.get(i);
					
					List<AndroidAppProcess> ps = processesByUid.get(process.uid);
					if( ps == null ) ps = new ArrayList<AndroidAppProcess>();
					ps.add(process);
					processesByUid.put( process.uid, ps);
					
				}// /for
				
				// 2차 그룹별 프로세스를 로그로 출력합니다.
				for( int i = 0 ; i < processesByUid.size() ; i ++ ) {
					int uid = processesByUid.keyAt(i);
					List<AndroidAppProcess> runList = processesByUid.get(uid);
					
					Log.d( StringDecryptor.decrypt("")
							, StringDecryptor.decrypt("")+uid+StringDecryptor.decrypt("") + runList.size()+StringDecryptor.decrypt(""));
					
					// As in the branch above, the first process of the group supplies the package
					// name that is filtered and reported.
					AndroidAppProcess process = runList.get(0);
					String pkgName = process.getPackageName();
					
					if( process.uid < android.os.Process.FIRST_APPLICATION_UID )
						continue;
					
					if ( StringDecryptor.decrypt("").equals(pkgName))
						continue;

					if ( StringDecryptor.decrypt("").equals(pkgName))
						continue;
					
					
					if ( StringDecryptor.decrypt("").equals(pkgName))
						continue;
					
					
					if ( StringDecryptor.decrypt("").equals(pkgName)	)
								continue;
					
					
					if ( StringDecryptor.decrypt("").equals(pkgName)	)
						continue;
					
					if ( context.getPackageName().equals(pkgName) )
						continue;
					
					if ( pkgName.startsWith( StringDecryptor.decrypt(""))	)
						continue;

					if (excludes.isExcluded( pkgName ) )
						continue;
						
					ApplicationInfo appInfo = findApplicationInfo(pkgName);
					
					if (appInfo == null) {
						Log.e( StringDecryptor.decrypt("")
								, StringDecryptor.decrypt("")
										+ pkgName+StringDecryptor.decrypt("")
								);
						continue;
					}
					
					// 이제는 runList 에 담고 있는 전체 프로세스에 대해 메모리 풀을 계산할 수 있습니다.
					CharSequence label = appInfo.loadLabel( packageManager );
					if( label == null ) label = pkgName;
					
					Drawable icon = appInfo.loadIcon( packageManager );
					
					int pids[] = new int[runList.size()];
					for(int j = 0 ; j < runList.size() ; j ++ ) {
						AndroidAppProcess p = runList.get(j);
						
						Log.d( StringDecryptor.decrypt("")
								, StringDecryptor.decrypt("")+p.getPackageName() +StringDecryptor.decrypt("")+p.pid);
						
						pids[j] = p.pid;
					}
					
					
					
					int runningMemoryKB = 0;
					// Uses the activityManager field from initialize. Unlike the API 24–25 path,
					// there is no zero check afterwards, so a group with 0 KB is still added.
					if ( activityManager != null ) {
						Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo( pids );
						
						if( null != memoryInfos && memoryInfos.length > 0 ) {
							for( Debug.MemoryInfo mi : memoryInfos ) 
								runningMemoryKB += mi.getTotalPss();
						}
					}
	
					CleanItem item =
							new CleanItem( pkgName// 패키지 명
									, label.toString()// 화면 표시명
									, runningMemoryKB// 해당 프로세스 실행 메모리 KB
									, icon
									, appInfo );
					
					
					
					// 3차 전체 합은 결과 리스트에 추가한다!
					addResult( item );
					
				}// /for
				
				
				// Completion signal for this path, sent only while this worker is still current.
				synchronized(this) {
					if( handler != null ) {
						handler.sendEmptyMessage( 12 );
						Log.d( StringDecryptor.decrypt("")
								, StringDecryptor.decrypt(""));
						
					}
				}
				
			}// /if sdk
			
			
			
		}
		
	}

	/**
	 * Looks the package up with GET_META_DATA. Catching Throwable turns any failure into a null
	 * return, which callers treat as "skip this package".
	 */
	private ApplicationInfo findApplicationInfo( String pkg ) {
		ApplicationInfo appInfo = null;
		
		try {
			appInfo = packageManager.getApplicationInfo( pkg, PackageManager.GET_META_DATA );
		} catch ( Throwable t ) {}
		
		return appInfo;
	}
	
	/**
	 * Returns the shared list itself, not a copy, so the next startScan clears what an earlier
	 * caller is holding.
	 */
	public List<CleanItem> getResults() {
		return results;
	}

}
