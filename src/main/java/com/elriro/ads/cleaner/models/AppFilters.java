/*
 * Declares the exclusion check the cleaner uses; the shared HomeAppStore set is its one
 * implementation.
 */
package com.elriro.ads.cleaner.models;

/**
 * Packages the cleaner leaves alone. The one set is {@link HomeAppStore#FILTERS}, also reached
 * as {@link #homeAppStore}.
 */
public interface AppFilters {

    HomeAppStore homeAppStore = HomeAppStore.FILTERS;

    void exclude(String packageName);

    boolean isExcluded(String packageName);
}
