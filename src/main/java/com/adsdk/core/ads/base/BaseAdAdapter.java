package com.adsdk.core.ads.base;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.adsdk.core.log.LogUtil;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Base of an ad network's adapter for one ad unit: its listener, load state and load timeout, the
 * expiry of loaded ads, and the report calls.
 */
public abstract class BaseAdAdapter {

    /** A loaded ad is no longer shown after an hour. */
    public static final long AD_EXPIRY_MS = 60 * 60 * 1000L;
    /** A load that has not answered within this time is replaced by a new one. */
    public static final long DEFAULT_LOAD_TIMEOUT_MS = 30 * 1000L;

    /** Settings of the ad unit. */
    public static class Config {
        private int bidFloor;

        /** The lowest price accepted, in cents. */
        public int getBidFloor() {
            return bidFloor;
        }

        public void setBidFloor(int bidFloor) {
            this.bidFloor = bidFloor;
        }
    }

    protected Context context;
    private String adUnitId;
    private String placementName;
    private AdAdapterListener listener;
    private final Config config = new Config();
    private boolean keepAfterShow;
    private long loadTimeout = DEFAULT_LOAD_TIMEOUT_MS;
    private boolean loading;
    private int loadState;
    private long loadStart;
    private int bannerSize;
    private final Map<Object, Long> loadedAds = new IdentityHashMap<>();

    public void init(Context context) {
        this.context = context;
    }

    public abstract String getTag();

    public void setAdUnitId(String unitId) {
        this.adUnitId = unitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setListener(AdAdapterListener listener) {
        this.listener = listener;
    }

    public AdAdapterListener getListener() {
        return listener;
    }

    public Config getConfig() {
        return config;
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

    protected boolean isEnabled() {
        return context != null && !TextUtils.isEmpty(adUnitId);
    }

    // region Formats: an adapter overrides those its network serves

    public boolean isAdReady() {
        return false;
    }

    public void loadBanner(int size) {
        if (listener != null) {
            listener.onBannerLoadFailed(1);
        }
    }

    public void showBanner(ViewGroup parent) {
    }

    public boolean isInterstitialReady() {
        return false;
    }

    public void loadInterstitial() {
        if (listener != null) {
            listener.onInterstitialLoadFailed(1);
        }
    }

    public boolean showInterstitial() {
        return false;
    }

    public void destroy() {
        loadedAds.clear();
        listener = null;
        loading = false;
    }

    // endregion

    // region Load state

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

    protected long getLoadDuration() {
        return SystemClock.elapsedRealtime() - loadStart;
    }

    /** Clears the load state before a ready ad is handed to the listener. */
    protected void resetState() {
        loading = false;
        loadState = 2;
    }

    protected void setBannerSize(int size) {
        this.bannerSize = size;
    }

    protected int getBannerSize() {
        return bannerSize;
    }

    protected void notifyBannerLoaded(boolean cached) {
        if (listener != null) {
            resetState();
            listener.onBannerLoaded(this);
        }
    }

    // endregion

    // region Expiry

    protected void recordAdLoaded(Object ad) {
        if (ad != null) {
            loadedAds.put(ad, SystemClock.elapsedRealtime());
        }
    }

    protected void clearAdRecord(Object ad) {
        loadedAds.remove(ad);
    }

    protected boolean isAdExpired(Object ad) {
        Long loadedAt = loadedAds.get(ad);
        return loadedAt != null && SystemClock.elapsedRealtime() - loadedAt > AD_EXPIRY_MS;
    }

    // endregion

    // region Reports

    protected void reportRequest() {
        report("request");
    }

    protected void reportLoaded() {
        report("loaded");
    }

    protected void reportLoadFailed(String reason) {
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

    private void report(String event) {
        LogUtil.logDebugIfEnabled(LogUtil.TAG, getTag() + " " + adUnitId + " " + event);
    }

    // endregion
}
