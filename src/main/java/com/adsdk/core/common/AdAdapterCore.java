/*
 * Subclasses such as BaseAdAdapter drive one load at a time: setLoadState(true, …) stamps the
 * start that isWithinLoadTimeout and getLoadDuration measure from, and markLoaded ends the load.
 * Loaded ads are tracked by identity with their load time until untrackAd removes them or
 * releaseAds clears them, and isAdExpired compares that time with AD_EXPIRY_MS. Every report call
 * becomes a debug log line prefixed by the subclass's reportSource.
 */
package com.adsdk.core.common;

import android.content.Context;
import android.os.SystemClock;

import com.adsdk.core.log.LogUtil;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * What every ad network adapter base shares: the context, the listener, the load state and load
 * timeout, the expiry of loaded ads (tracked while they wait to be shown), and the report calls.
 */
public abstract class AdAdapterCore<L> {

    /** A loaded ad is no longer shown after an hour. */
    public static final long AD_EXPIRY_MS = 60 * 60 * 1000L;
    /** A load that has not answered within this time is replaced by a new one. */
    public static final long DEFAULT_LOAD_TIMEOUT_MS = 30 * 1000L;

    protected Context context;
    private L listener;
    private boolean keepAfterShow;
    private long loadTimeout = DEFAULT_LOAD_TIMEOUT_MS;
    private boolean loading;
    private int loadState;
    private long loadStart;
    /**
     * IdentityHashMap keys by reference, so two distinct ad objects that are equal still keep
     * their own load times.
     */
    private final Map<Object, Long> loadedAds = new IdentityHashMap<>();

    public void init(Context context) {
        this.context = context;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public L getListener() {
        return listener;
    }

    public void setLoadTimeout(long loadTimeout) {
        this.loadTimeout = loadTimeout;
    }

    /** Whether a banner stays ready after it is shown, to be shown again. */
    public void setKeepAfterShow(boolean keepAfterShow) {
        this.keepAfterShow = keepAfterShow;
    }

    protected boolean shouldKeepAfterShow() {
        return keepAfterShow;
    }

    /** Forgets the loaded ads and the listener. */
    protected void releaseAds() {
        // Later events find no listener, so BaseAdAdapter's default loaders and notifyBannerLoaded
        // then do nothing.
        loadedAds.clear();
        listener = null;
    }

    // region Load state

    /** state: 1 loading, 2 loaded, 3 failed. */
    protected void setLoadState(boolean loading, int state) {
        this.loading = loading;
        this.loadState = state;
        if (loading) {
            // Only the start of a load restamps the clock; ending a load keeps the old start, so
            // getLoadDuration keeps growing after it.
            loadStart = SystemClock.elapsedRealtime();
        }
    }

    public int getLoadState() {
        return loadState;
    }

    protected boolean isLoading() {
        return loading;
    }

    protected boolean isWithinLoadTimeout() {
        // For example, a load started at 10,000 ms with the default 30,000 ms timeout gives true
        // at 39,999 and false from 40,000; SystemClock.elapsedRealtime is unaffected by wall-clock
        // changes.
        return SystemClock.elapsedRealtime() - loadStart < loadTimeout;
    }

    protected long getLoadDuration() {
        return SystemClock.elapsedRealtime() - loadStart;
    }

    /** Clears the load state before a ready ad is handed to the listener. */
    protected void markLoaded() {
        loading = false;
        loadState = 2;
    }

    // endregion

    // region Expiry

    protected void trackAd(Object ad) {
        if (ad != null) {
            loadedAds.put(ad, SystemClock.elapsedRealtime());
        }
    }

    protected void untrackAd(Object ad) {
        loadedAds.remove(ad);
    }

    protected boolean isAdExpired(Object ad) {
        Long loadedAt = loadedAds.get(ad);
        // An untracked ad never counts as expired; an ad tracked at 1,000 ms expires only after
        // 3,601,000 ms, since the test is strictly greater than 3,600,000.
        return loadedAt != null && SystemClock.elapsedRealtime() - loadedAt > AD_EXPIRY_MS;
    }

    // endregion

    // region Reports

    /** The network and unit that the reports name, e.g. "zone unit". */
    protected abstract String reportSource();

    protected void reportRequest() {
        report("request");
    }

    protected void reportLoadSuccess() {
        report("loaded");
    }

    protected void reportLoadFailure(String reason) {
        report("load_failed " + reason);
    }

    protected void reportShow() {
        report("show");
    }

    protected void reportImpression() {
        report("impression");
    }

    protected void reportClick() {
        report("click");
    }

    protected void reportClose() {
        report("close");
    }

    protected void reportDismiss() {
        report("dismiss");
    }

    protected void reportReward() {
        report("reward");
    }

    protected void reportDestroy() {
        report("destroy");
    }

    private void report(String event) {
        // Goes to LogUtil.logDebugIfEnabled under LogUtil.TAG, for example "zone 123 load_failed
        // timeout".
        LogUtil.logDebugIfEnabled(LogUtil.TAG, reportSource() + " " + event);
    }

    // endregion
}
