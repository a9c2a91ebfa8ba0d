/*
 * Holds a single synchronized set of package names to skip. Launcher packages are added through
 * the same exclude path.
 */
package com.elriro.ads.cleaner.models;

import java.util.HashSet;
import java.util.Set;

/**
 * The excluded packages, the home (launcher) app among them.
 */
public class HomeAppStore implements AppFilters {

    public static final HomeAppStore FILTERS = new HomeAppStore();

    private final Set<String> excluded = new HashSet<>();

    private HomeAppStore() {
    }

    public void addLauncherPackage(String packageName) {
        exclude(packageName);
    }

    @Override
    public synchronized void exclude(String packageName) {
        // Null is ignored, so isExcluded(null) is always false, and duplicates collapse in the
        // set.
        if (packageName != null) {
            excluded.add(packageName);
        }
    }

    @Override
    public synchronized boolean isExcluded(String packageName) {
        return excluded.contains(packageName);
    }
}
