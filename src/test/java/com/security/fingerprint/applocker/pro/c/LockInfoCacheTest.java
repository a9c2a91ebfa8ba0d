/*
 * Robolectric tests of LockInfoCache, run under the settled application. One test syncs lists of
 * launcher entries through syncInstalledApps. It checks that new packages are added, that a stored
 * lock survives a later sync, and that the app's own package and the settings and search packages
 * are left out. It also checks that lock, unlock and unlockable changes read back. The other test
 * saves rows directly and checks the order each find query returns. Both use the instance from
 * getInstance and the store behind it, so setup first waits for the start-up sync to finish.
 */
package com.security.fingerprint.applocker.pro.c;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.security.fingerprint.applocker.pro.SecurityLockApplicationTest;
import com.security.fingerprint.applocker.pro.bean.CommLockInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SecurityLockApplicationTest.Settled.class)
public class LockInfoCacheTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LockInfoCache cache;

    @Before
    public void awaitStartSync() throws Exception {
        // This start's LockSyncTask deletes rows it does not know: wait for its closing log line.
        for (int i = 0; i < 250 && ShadowLog.getLogsForTag("onHandleWork").isEmpty(); i++) {
            // Polls every 20 ms for at most 250 rounds, about 5 seconds; if no line ever appears,
            // the test goes on rather than failing.
            Thread.sleep(20);
        }
        cache = LockInfoCache.getInstance(app);
    }

    /**
     * Returns a ResolveInfo that carries only the package name. For any package but the app's own,
     * it also installs a package whose label is set through nonLocalizedLabel, so the package
     * manager can return that label without any resources.
     */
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
        return resolve;
    }

    /**
     * Seeds a row under com.sort.<label> straight through save(), without the sync, so the test
     * decides the locked and favorite flags, position and lock date that the find queries sort by.
     */
    private void row(String label, boolean locked, boolean favorite, int position, long date) {
        launcher("com.sort." + label, label);
        CommLockInfo info = new CommLockInfo("com.sort." + label, locked, favorite, -1);
        info.setAppName(label);
        info.setPosition(position);
        info.setLockDate(date);
        info.save();
    }

    /**
     * Keeps only rows seeded by row(), in the order given, because the store can also hold other
     * packages; for example, rows Zeta, Maps (com.sync.maps) and beta give [Zeta, beta].
     */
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
    public void syncAddsLaunchersKeepsStoredStateAndLocks() throws Exception {
        cache.syncInstalledApps(Arrays.asList(launcher("com.sync.notes", "Notes")));
        // The lock is set between the two syncs, so the later isLocked check shows that a sync
        // keeps stored state instead of rebuilding the row.
        cache.lockApp("com.sync.notes");

        // This sync mixes a known package, a new one and three that must be left out; the returned
        // set holds the synced packages and never the excluded ones.
        Set<String> synced = cache.syncInstalledApps(Arrays.asList(launcher("com.sync.notes", "Notes"),
                launcher("com.sync.maps", "Maps"), launcher(app.getPackageName(), "App Lock"),
                launcher("com.android.settings", "Settings"), launcher("com.google.android.googlequicksearchbox", "G")));
        assertTrue(synced.containsAll(Arrays.asList("com.sync.notes", "com.sync.maps")));
        assertFalse(synced.contains(app.getPackageName()) || synced.contains("com.android.settings")
                || synced.contains("com.google.android.googlequicksearchbox"));
        assertTrue(cache.isLocked("com.sync.notes"));
        // A package that the sync adds is expected to be unlocked but to have isSetUnLock true.
        CommLockInfo maps = cache.searchByName("Maps").get(0);
        assertTrue(!maps.isLocked() && maps.isSetUnLock());

        cache.lockApp("com.sync.maps");
        // Clearing unlockable changes only isSetUnLock; the lock set just before it stays in
        // place.
        cache.setUnlockable("com.sync.maps", false);
        assertTrue(cache.isLocked("com.sync.maps"));
        assertFalse(cache.searchByName("Maps").get(0).isSetUnLock());
        cache.unlockApp("com.sync.maps");
        // A package that was never synced reads as not locked.
        assertFalse(cache.isLocked("com.sync.maps") || cache.isLocked("com.sync.unknown"));
    }

    @Test
    public void findsSortByFavoriteLabelPositionAndLockDate() {
        row("Zeta", false, true, 0, 0);
        row("Alpha", false, false, 0, 0);
        row("Mu", false, true, 0, 0);
        row("beta", false, false, 0, 0);
        row("L1", true, false, 2, 300);
        row("L2", true, false, 0, 100);
        row("L3", true, false, 1, 200);
        row("Fav", true, true, 3, 50);

        // Unlocked lists put favorites first and then sort by label: Mu before Zeta, Alpha before
        // beta.
        assertEquals("[Mu, Zeta, Alpha, beta]", mine(cache.findUnlockedApps()));
        assertEquals("[Mu, Zeta]", mine(cache.findUnlockedFavoriteApps()));
        assertEquals("[Alpha, beta]", mine(cache.findUnlockedNonFavoriteApps()));
        // All locked rows follow position alone, 0 to 3 (L2, L3, L1, Fav); here a favorite does
        // not come first.
        assertEquals("[L2, L3, L1, Fav]", mine(cache.findLockedApps()));
        // Locked non-favorites follow lock date, newest first: 300, 200, 100.
        assertEquals("[L1, L3, L2]", mine(cache.findLockedNonFavoriteApps()));
        assertEquals("[Fav]", mine(cache.findLockedFavoriteApps()));
        // Search matches the text anywhere in the label; only Zeta and beta contain et.
        assertEquals("[Zeta, beta]", mine(cache.searchByName("et")));
    }
}
