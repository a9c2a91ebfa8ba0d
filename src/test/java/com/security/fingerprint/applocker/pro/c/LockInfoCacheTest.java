package com.security.fingerprint.applocker.pro.c;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.security.fingerprint.applocker.pro.bean.CommLockInfo;
import com.security.fingerprint.applocker.pro.thread.ThreadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockInfoCacheTest {

    private Application app;
    private LockInfoCache cache;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cache = LockInfoCache.getInstance(app);
        // The start's LockSyncTask deletes rows it does not know: let it finish first.
        Field field = ThreadManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        for (long end = System.currentTimeMillis() + 5000;
             pool.getActiveCount() > 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
        }
    }

    private ResolveInfo launcher(String pkg, String label) {
        if (!pkg.equals(app.getPackageName())) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".Main";
        return resolve;
    }

    private static CommLockInfo row(String pkg, String label, boolean locked, boolean favorite, int position, long date) {
        CommLockInfo info = new CommLockInfo(pkg, locked, favorite, -1);
        info.setAppName(label);
        info.setPosition(position);
        info.setLockDate(date);
        info.save();
        return info;
    }

    /** The package names of the rows that this test put in, in the order given. */
    private static String mine(List<CommLockInfo> infos) {
        List<String> names = new ArrayList<>();
        for (CommLockInfo info : infos) {
            if (info.getPackageName().startsWith("com.sort.")) {
                names.add(info.getAppName());
            }
        }
        return names.toString();
    }

    @Test
    public void syncAddsLaunchersKeepsStoredStateAndLocksOnRequest() throws Exception {
        cache.syncInstalledApps(Arrays.asList(launcher("com.sync.notes", "Notes")));
        cache.lockApp("com.sync.notes");

        Set<String> synced = cache.syncInstalledApps(Arrays.asList(launcher("com.sync.notes", "Notes"),
                launcher("com.sync.maps", "Maps"), launcher(app.getPackageName(), "App Lock"),
                launcher("com.android.settings", "Settings"),
                launcher("com.google.android.googlequicksearchbox", "Google")));
        assertTrue(synced.containsAll(Arrays.asList("com.sync.notes", "com.sync.maps")));
        for (String never : new String[]{app.getPackageName(), "com.android.settings", "com.google.android.googlequicksearchbox"}) {
            assertFalse(never, synced.contains(never));
        }
        // The stored row keeps its lock; the new one starts unlocked and may be unlocked.
        assertTrue(cache.isLocked("com.sync.notes"));
        CommLockInfo maps = cache.searchByName("Map").get(0);
        assertEquals("com.sync.maps", maps.getPackageName());
        assertFalse(maps.isLocked());
        assertTrue(maps.isSetUnLock());

        cache.lockApp("com.sync.maps");
        cache.setUnlockable("com.sync.maps", false);
        assertTrue(cache.isLocked("com.sync.maps"));
        assertFalse(cache.searchByName("Maps").get(0).isSetUnLock());
        cache.unlockApp("com.sync.maps");
        assertFalse(cache.isLocked("com.sync.maps"));
        assertFalse(cache.isLocked("com.sync.unknown"));
    }

    @Test
    public void findsSortByFavoriteLabelPositionAndLockDate() {
        for (String[] app : new String[][]{{"z", "Zeta"}, {"m", "Mu"}, {"a", "Alpha"}, {"b", "beta"},
                {"l1", "Lock one"}, {"l2", "Lock two"}, {"l3", "Lock three"}, {"f", "Fav lock"}}) {
            launcher("com.sort." + app[0], app[1]);
        }
        row("com.sort.z", "Zeta", false, true, 0, 0);
        row("com.sort.a", "Alpha", false, false, 0, 0);
        row("com.sort.m", "Mu", false, true, 0, 0);
        row("com.sort.b", "beta", false, false, 0, 0);
        row("com.sort.l1", "Lock one", true, false, 2, 300);
        row("com.sort.l2", "Lock two", true, false, 0, 100);
        row("com.sort.l3", "Lock three", true, false, 1, 200);
        row("com.sort.f", "Fav lock", true, true, 3, 50);

        assertEquals("[Mu, Zeta, Alpha, beta]", mine(cache.findUnlockedApps()));
        assertEquals("[Mu, Zeta]", mine(cache.findUnlockedFavoriteApps()));
        assertEquals("[Alpha, beta]", mine(cache.findUnlockedNonFavoriteApps()));
        assertEquals("[Lock two, Lock three, Lock one, Fav lock]", mine(cache.findLockedApps()));
        assertEquals("[Lock one, Lock three, Lock two]", mine(cache.findLockedNonFavoriteApps()));
        assertEquals("[Fav lock]", mine(cache.findLockedFavoriteApps()));
        assertEquals("[Zeta, beta]", mine(cache.searchByName("et")));
    }
}
