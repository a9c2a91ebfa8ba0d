/*
 * Keeps one shared cache of per-app lock records, stored through LitePal's DataSupport, plus a
 * list of suggested apps read once at construction from an encrypted JSON configuration chosen by
 * the device's country. syncInstalledApps turns launcher activities into CommLockInfo records,
 * locks the first suggested apps up to a limit, and saves only records that have no database row
 * yet. The query methods read those rows back and sort them with one of four comparators. Most
 * public methods are synchronized on the instance, and getInstance must run once with a Context
 * before peekInstance returns non-null.
 */
package com.security.fingerprint.applocker.pro.c;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.JsonReader;

import com.security.fingerprint.applocker.pro.activities.SecurityAppLockMainActivity;
import com.security.fingerprint.applocker.pro.bean.CommLockInfo;
import com.security.fingerprint.applocker.pro.utils.CipherUtils;
import com.security.fingerprint.applocker.pro.utils.JsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class LockInfoCache {

    private Context context;
    private PackageManager packageManager;


    /**
     * Maps each package name to its raw suggestion entry. It is a LinkedHashMap, so iteration
     * follows the configuration's list order, which decides which apps are locked first and what
     * positions they get.
     */
    Map<String, Map<String, Object>> suggestions = new LinkedHashMap<String, Map<String, Object>>();

    /**
     * Filled by syncInstalledApps and kept between calls, so packages seen in an earlier sync stay
     * in the key set it returns.
     */
    Map<String, CommLockInfo> lockInfos = new HashMap<String, CommLockInfo>();

    private static LockInfoCache instance;

    /**
     * Returns null until getInstance has run once; it never creates the instance.
     */
    public static LockInfoCache peekInstance() {
        return instance;
    }

    /**
     * Double-checked creation: only the Context of the first call is kept, and later arguments are
     * ignored.
     */
    public static LockInfoCache getInstance(Context context) {
        if (instance == null) {
            synchronized (LockInfoCache.class) {
                if (instance == null) {
                    instance = new LockInfoCache(context);
                }
            }
        }

        return instance;
    }


    private LockInfoCache(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();

        try {
            // The string obtained for "aes.ae" is decrypted into the JSON configuration text.
            String json = CipherUtils
                    .decrypt("AES_KEY_PLACEHOLDER", com.d.a.o.a_2.d(context, "aes.ae"));

            InputStreamReader inputStreamReader = new InputStreamReader(
                    new ByteArrayInputStream(json.getBytes()));

            JsonReader jsonReader = new JsonReader(inputStreamReader);


            Map<String, Object> doc = (Map<String, Object>) JsonUtils.read(jsonReader);

            // Looks up the upper-cased default country under Regions, so a locale with country
            // "de" reads Regions/DE; if that entry is absent, Default is used.
            Map<String, Object> suggestCfgs = JsonUtils.getMap(doc, "Regions", Locale
                    .getDefault().getCountry()
                    .toUpperCase());
            if (suggestCfgs == null) {
                suggestCfgs = JsonUtils.getMap(doc, "Default");
            }
            if (suggestCfgs != null) {
                List<Object> suggestions = JsonUtils
                        .getList(suggestCfgs, "ApplockSuggestLockList");
                if (suggestions != null) {
                    // Each entry must be a map with a PackageName string. A repeated name replaces
                    // the earlier value but keeps that entry's original place in the order.
                    for (Object suggestion : suggestions) {
                        Map<String, Object> suggestInfo = (Map<String, Object>) suggestion;
                        String packageName = (String) suggestInfo.get("PackageName");
                        this.suggestions.put(packageName, suggestInfo);
                    }
                }
            }
        } catch (Exception e) {
            // A failure while reading or parsing keeps whatever suggestions were added before it,
            // possibly none, so construction still completes.
            e.printStackTrace();
        }
    }

    public synchronized List<CommLockInfo> findAllLockInfos() {
        return DataSupport.findAll(CommLockInfo.class);
    }

    /**
     * 查找已加锁且按照position递增排序的应用
     */
    public synchronized List<CommLockInfo> findLockedApps() {
        // The locked flag is stored as 1 or 0, so "1" selects locked rows.
        List<CommLockInfo> lockedLockInfos = DataSupport.where("isLocked = ?", "1")
                .find(CommLockInfo.class);
        // Ascending position, the order syncInstalledApps gave to suggested apps.
        Collections.sort(lockedLockInfos, positionComparator);
        return lockedLockInfos;
    }


    /**
     * 查找已加锁的常用应用
     */
    public synchronized List<CommLockInfo> findLockedFavoriteApps() {
        List<CommLockInfo> lockInfos = DataSupport.where(
                "isLocked=? and isFaviterApp=?", "1", "1")
                .find(CommLockInfo.class);
        // lockDateComparator puts the most recently locked app first.
        Collections.sort(lockInfos, lockDateComparator);
        return lockInfos;
    }

    /**
     * 查找未加锁的常用应用
     */
    public synchronized List<CommLockInfo> findUnlockedFavoriteApps() {

        List<CommLockInfo> commLockInfos = DataSupport.where(
                "isLocked=? and isFaviterApp=?", "0", "1")
                .find(CommLockInfo.class);
        Collections.sort(commLockInfos, nameComparator);
        return commLockInfos;
    }

    /**
     * 查找已加锁的不常用应用
     */
    public synchronized List<CommLockInfo> findLockedNonFavoriteApps() {

        List<CommLockInfo> commLockInfos = DataSupport.where(
                "isLocked=? and isFaviterApp=?", "1", "0")
                .find(CommLockInfo.class);
        Collections.sort(commLockInfos, lockDateComparator);
        return commLockInfos;
    }

    /**
     * 未加锁的不常用应用
     */
    public synchronized List<CommLockInfo> findUnlockedNonFavoriteApps() {
        List<CommLockInfo> commLockInfos = DataSupport.where(
                "isLocked=? and isFaviterApp=?", "0", "0")
                .find(CommLockInfo.class);
        Collections.sort(commLockInfos, nameComparator);
        return commLockInfos;
    }

    /**
     * 查找未加锁的应用
     */
    public synchronized List<CommLockInfo> findUnlockedApps() {
        List<CommLockInfo> unlockedLockInfos = DataSupport.where("isLocked = ?",
                "0").find(CommLockInfo.class);
        // Favorites come first, then each group is ordered by app label.
        Collections.sort(unlockedLockInfos, favoriteNameComparator);
        return unlockedLockInfos;
    }


    private Comparator<CommLockInfo> favoriteNameComparator = new Comparator<CommLockInfo>() {

        @Override
        public int compare(CommLockInfo lhs, CommLockInfo rhs) {
            return compareInfos(lhs, rhs);
        }

        // If both are favorites or both are not, labels decide; otherwise the favorite sorts
        // first, so a favorite against a non-favorite gives -1.
        public int compareInfos(CommLockInfo lockInfo1, CommLockInfo lockInfo2) {

            if (lockInfo1 == null || lockInfo2 == null) {
                return 0;
            }

            if ((lockInfo1.isFaviterApp() && lockInfo2.isFaviterApp())
                    || !lockInfo1.isFaviterApp()
                    && !lockInfo2.isFaviterApp()) {
                return compareAppLabels(lockInfo1, lockInfo2);
            }
            if (lockInfo1.isFaviterApp()
                    && !lockInfo2.isFaviterApp()) {
                return -1;
            } else if (!lockInfo1.isFaviterApp()
                    && lockInfo2.isFaviterApp()) {
                return 1;
            }
            return 0;
        }

        // Labels are fetched from the PackageManager on every comparison. If either label can't be
        // found the pair counts as equal, and the result is clamped to -1, 0 or 1.
        private int compareAppLabels(CommLockInfo lockInfo1,
                                     CommLockInfo lockInfo2) {
            String appLabel1 = getAppLabel(lockInfo1.getPackageName());
            String appLabel2 = getAppLabel(lockInfo2.getPackageName());

            int result = 0;

            if (appLabel1 != null && appLabel2 != null) {
                result = appLabel1.compareToIgnoreCase(appLabel2);
                if (result > 0) {
                    result = 1;
                } else if (result < 0) {
                    result = -1;
                }
            }

            return result;
        }
    };


    /**
     * The same label ordering, without grouping by favorite.
     */
    private Comparator<CommLockInfo> nameComparator = new Comparator<CommLockInfo>() {

        @Override
        public int compare(CommLockInfo lhs, CommLockInfo rhs) {
            return compareInfos(lhs, rhs);
        }

        public int compareInfos(CommLockInfo lockInfo1, CommLockInfo lockInfo2) {

            if (lockInfo1 == null || lockInfo2 == null) {
                return 0;
            }

            return compareAppLabels(lockInfo1, lockInfo2);
        }

        private int compareAppLabels(CommLockInfo lockInfo1,
                                     CommLockInfo lockInfo2) {
            String appLabel1 = getAppLabel(lockInfo1.getPackageName());
            String appLabel2 = getAppLabel(lockInfo2.getPackageName());

            int result = 0;

            if (appLabel1 != null && appLabel2 != null) {
                result = appLabel1.compareToIgnoreCase(appLabel2);
                if (result > 0) {
                    result = 1;
                } else if (result < 0) {
                    result = -1;
                }
            }

            return result;
        }
    };


    /**
     * Ascending by position; a null record or a null package name makes the pair compare as equal.
     */
    public Comparator<CommLockInfo> positionComparator = new Comparator<CommLockInfo>() {

        @Override
        public int compare(CommLockInfo lhs, CommLockInfo rhs) {
            return compareInfos(lhs, rhs);
        }

        public int compareInfos(CommLockInfo lockInfo1, CommLockInfo lockInfo2) {

            if (lockInfo1 == null || lockInfo2 == null) {
                return 0;
            }

            String pkg1 = lockInfo1.getPackageName();
            String pkg2 = lockInfo2.getPackageName();
            if (pkg1 == null || pkg2 == null) {
                return 0;
            }

            if (lockInfo1.getPosition() == lockInfo2.getPosition()) {
                return 0;
            }

            return lockInfo1.getPosition() < (lockInfo2.getPosition()) ? -1 : 1;

        }
    };


    /**
     * Descending by lockDate: dates 2000 and 1000 give -1 for the first, so 2000 sorts first.
     */
    private Comparator<CommLockInfo> lockDateComparator = new Comparator<CommLockInfo>() {

        @Override
        public int compare(CommLockInfo lhs, CommLockInfo rhs) {
            return compareInfos(lhs, rhs);

        }

        public int compareInfos(CommLockInfo lockInfo1, CommLockInfo lockInfo2) {

            if (lockInfo1 == null || lockInfo2 == null) {
                return 0;
            }
            if (lockInfo1.getLockDate() == lockInfo2.getLockDate()) {
                return 0;
            }
            return lockInfo1.getLockDate() < lockInfo2.getLockDate() ? 1 : -1;
        }
    };


    /**
     * Throws NameNotFoundException if a resolved package is missing from the PackageManager, which
     * aborts the rest of the sync, including the saves.
     */
    public synchronized Set<String> syncInstalledApps(List<ResolveInfo> resolveInfos)
            throws PackageManager.NameNotFoundException {
        for (ResolveInfo info : resolveInfos) {
            ActivityInfo activityInfo = info.activityInfo;
            String packageName = activityInfo.packageName;

            boolean isSuggested = isSuggested(packageName);
            // The description type is read only for suggested packages, because getDescriptionType
            // needs a suggestion entry.
            int descrType = isSuggested ? getDescriptionType(packageName) : -1;

            CommLockInfo lockInfo = new CommLockInfo(packageName, false, isSuggested, descrType);

            // The label is looked up for every resolved activity, including those that isLockable
            // drops afterwards.
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(lockInfo.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            String appName = packageManager.getApplicationLabel(applicationInfo).toString();

            // New records start unlocked with setSetUnLock true. A package with several launcher
            // activities is put once per activity, and the last one wins.
            if (isLockable(lockInfo.getPackageName())) {
                lockInfo.setAppName(appName);
                lockInfo.setLocked(false);
                lockInfo.setSetUnLock(true);
                lockInfos.put(packageName, lockInfo);
            }
        }

        /**
         * 初始化常用应用加锁
         */
        int position = 0;
        // Walks suggestions in configuration order; only installed, lockable suggestions use up
        // positions. With a limit of 3 and suggestions A (not installed), B, C, D, E, the result
        // is B=0, C=1, D=2, and E stays unlocked.
        for (String favoriteApp : suggestions.keySet()) {
            CommLockInfo lockInfo = lockInfos.get(favoriteApp);
            if (lockInfos.keySet().contains(favoriteApp)) {
                if (position < SecurityAppLockMainActivity.SUGGEST_LOCK_APP_MAX) {
                    lockInfo.setLocked(true);
                    lockInfo.setSetUnLock(false);
                    lockInfo.setLockDate(System.currentTimeMillis());
                    lockInfo.setPosition(position++);
                }
            }
        }


        // Only packages without a row are saved, so stored lock state is never overwritten, and
        // the initial suggested locks take effect only for newly seen packages.
        for (String key : lockInfos.keySet()) {
            boolean isExist = DataSupport
                    .isExist(CommLockInfo.class, "packageName = ?", key);
            if (isExist) {
                continue;
            } else {
                CommLockInfo lockInfo = lockInfos.get(key);
                lockInfo.save();
            }
        }

        // Returns the live key set of lockInfos, not a copy made here.
        return lockInfos.keySet();
    }

    /**
     * Excludes this app itself and two fixed system packages.
     */
    private boolean isLockable(String packName) {
        return !packName.equals(context.getPackageName()) && !packName.equals("com.android.settings")
                && !packName.equals("com.google.android.googlequicksearchbox");
    }


    /**
     * packageName must be in suggestions. Numeric and string forms are accepted: JSON 2.0 read as
     * a Double gives 2, " 3 " gives 3, and an unparsable string leaves -1.
     */
    private int getDescriptionType(String packageName) {
        int descriptionType = -1;
        Map<String, Object> suggestion = suggestions.get(packageName);

        Object type = suggestion.get("DescriptionType");
        if (type != null) {
            if (type instanceof Integer) {
                descriptionType = (Integer) type;
            } else if (type instanceof Double) {
                descriptionType = ((Double) type).intValue();
            } else if (type instanceof Float) {
                descriptionType = ((Float) type).intValue();
            } else if (type instanceof String) {
                String t = ((String) type).trim();
                try {
                    descriptionType = Integer.parseInt(t);
                } catch (NumberFormatException e) {
                }
            }
        }
        return descriptionType;
    }

    public boolean isSuggested(String packageName) {
        return suggestions.keySet().contains(packageName);
    }

    public void lockApp(String key) {
        setLocked(key, true);
    }

    public void unlockApp(String key) {
        setLocked(key, false);
    }

    /**
     * Updates every row for the package and stamps lockDate with the current time, which
     * lockDateComparator sorts by; no row is created if none exists.
     */
    public void setLocked(String packageName, boolean isLocked) {
        ContentValues values = new ContentValues();
        values.put("isLocked", isLocked);
        values.put("lockDate", System.currentTimeMillis());
        DataSupport.updateAll(CommLockInfo.class, values,
                "packageName = ?", packageName);
    }

    /**
     * True if any matching row is locked; no rows gives false.
     */
    public boolean isLocked(String packageName) {
        List<CommLockInfo> lockInfos = DataSupport.where(
                "packageName = ?", packageName)
                .find(CommLockInfo.class);
        for (CommLockInfo lockInfo : lockInfos) {
            if (lockInfo.isLocked()) {
                return true;
            }
        }
        return false;

    }

    /**
     * Substring match; a % or _ inside appName also acts as a LIKE wildcard.
     */
    public List<CommLockInfo> searchByName(String appName) {
        return DataSupport.where("appName like ?", "%" + appName
                + "%").find(CommLockInfo.class);
    }


    /**
     * Changes only setUnLock and leaves lockDate as it was.
     */
    public void setUnlockable(String packageName, boolean isUnlocked) {
        ContentValues values = new ContentValues();
        values.put("setUnLock", isUnlocked);
        DataSupport.updateAll(CommLockInfo.class, values,
                "packageName = ?", packageName);
    }


    /**
     * Returns null if the package can't be found; the exception is printed and swallowed.
     */
    private String getAppLabel(String packageName) {
        String label = null;
        try {
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            if (applicationInfo != null) {
                label = packageManager
                        .getApplicationLabel(applicationInfo).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }
}
