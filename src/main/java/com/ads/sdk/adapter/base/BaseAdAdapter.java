package com.ads.sdk.adapter.base;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.adsdk.core.log.LogUtil;

/**
 * Base of a full-screen ad network's adapter for one zone. loadAd(activity) sets the network up;
 * showAd() requests an interstitial and close() shows it; showAdWithFallback() requests a rewarded
 * ad and destroy() shows it. Holds the listener, load state and load timeout, and the report calls.
 */
public abstract class BaseAdAdapter {

    public static final long DEFAULT_LOAD_TIMEOUT_MS = 30 * 1000L;

    protected Context context;
    private String appId;
    private String adUnitId;
    private String name;
    private String tag;
    private AdListener adListener;
    private long loadTimeout = DEFAULT_LOAD_TIMEOUT_MS;
    private boolean loading;
    private int loadState;
    private long loadStart;

    public void init(Context context, String appId, String adUnitId) {
        this.context = context;
        this.appId = appId;
        this.adUnitId = adUnitId;
    }

    public abstract String getZoneId();

    /** Sets the network up for the activity it is shown over. */
    public void loadAd(String activityName) {
        this.tag = activityName;
    }

    public abstract boolean isReady();

    public abstract void showAd();

    public abstract boolean close();

    public abstract void release();

    public abstract boolean isLoaded();

    public abstract void showAdWithFallback();

    public abstract boolean destroy();

    public String getAppId() {
        return appId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setLoadTimeout(long loadTimeout) {
        this.loadTimeout = loadTimeout;
    }

    protected boolean hasValidParams() {
        return context != null && !TextUtils.isEmpty(appId);
    }

    /** state: 1 loading, 2 loaded, 3 failed. */
    protected void setLoadState(boolean loading, int state) {
        this.loading = loading;
        this.loadState = state;
        if (loading) {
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
        return SystemClock.elapsedRealtime() - loadStart < loadTimeout;
    }

    /** Clears the load state before a ready ad is handed to the listener. */
    protected void markLoaded() {
        loading = false;
        loadState = 2;
    }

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

    protected void reportClick() {
        report("click");
    }

    protected void reportDestroy() {
        report("destroy");
    }

    protected void reportReward() {
        report("reward");
    }

    private void report(String event) {
        LogUtil.logDebugIfEnabled(LogUtil.TAG, getZoneId() + " " + adUnitId + " " + event);
    }
}
