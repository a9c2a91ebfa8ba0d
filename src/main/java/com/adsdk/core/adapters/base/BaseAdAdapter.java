package com.adsdk.core.adapters.base;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.adsdk.core.log.LogUtil;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Base of an ad network's adapter for one ad slot: its listener, load state and load timeout, the
 * expiry of loaded ads (tracked while they wait to be shown), and the report calls.
 */
public abstract class BaseAdAdapter {

    public static final long AD_EXPIRY_MS = 60 * 60 * 1000L;
    public static final long DEFAULT_LOAD_TIMEOUT_MS = 30 * 1000L;

    protected Context context;
    protected AdSlotConfig adSlot;
    private String sourceName;
    private AdapterListener listener;
    private boolean keepBanner;
    private long loadTimeout = DEFAULT_LOAD_TIMEOUT_MS;
    private boolean loading;
    private int loadState;
    private long loadStart;
    private int bannerDelay;
    private final Map<Object, Long> tracked = new IdentityHashMap<>();

    public void init(Context context) {
        this.context = context;
    }

    public abstract String getZoneId();

    public void setAdSlot(AdSlotConfig adSlot) {
        this.adSlot = adSlot;
    }

    public String getSlotTag() {
        return adSlot == null ? null : adSlot.getSlotTag();
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public AdapterListener getListener() {
        return listener;
    }

    public void setLoadTimeout(long loadTimeout) {
        this.loadTimeout = loadTimeout;
    }

    /** Whether a banner stays ready after it is shown, to be shown again. */
    public void setKeepBanner(boolean keepBanner) {
        this.keepBanner = keepBanner;
    }

    protected boolean keepBannerAfterShow() {
        return keepBanner;
    }

    protected boolean isEnabled() {
        return context != null && adSlot != null && !TextUtils.isEmpty(adSlot.getUnitId());
    }

    // region Formats: an adapter overrides those its network serves

    public boolean isBannerReady() {
        return false;
    }

    public void loadBanner(int delayFallback) {
        if (listener != null) {
            listener.onBannerLoadFailed(1);
        }
    }

    public void showBanner(ViewGroup container) {
    }

    public void destroyBanner() {
    }

    public boolean isInterstitialReady() {
        return false;
    }

    public void loadInterstitial() {
        if (listener != null) {
            listener.onAdLoadFailed(1);
        }
    }

    public boolean showInterstitial() {
        return false;
    }

    public boolean isRewardedReady() {
        return false;
    }

    public void loadRewarded() {
        if (listener != null) {
            listener.onAdLoadFailed(1);
        }
    }

    public boolean showRewarded() {
        return false;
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

    protected boolean isLoadStillValid() {
        return SystemClock.elapsedRealtime() - loadStart < loadTimeout;
    }

    protected long getLoadTime() {
        return SystemClock.elapsedRealtime() - loadStart;
    }

    /** Clears the load state before a ready ad is handed to the listener. */
    protected void markReady() {
        loading = false;
        loadState = 2;
    }

    protected void setBannerDelay(int delayFallback) {
        this.bannerDelay = delayFallback;
    }

    protected void onBannerReady(boolean cached) {
        if (listener != null) {
            markReady();
            listener.onBannerLoaded(this);
        }
    }

    // endregion

    // region Expiry

    protected void track(Object ad) {
        if (ad != null) {
            tracked.put(ad, SystemClock.elapsedRealtime());
        }
    }

    protected void untrack(Object ad) {
        tracked.remove(ad);
    }

    protected boolean isExpired(Object ad) {
        Long loadedAt = tracked.get(ad);
        return loadedAt != null && SystemClock.elapsedRealtime() - loadedAt > AD_EXPIRY_MS;
    }

    // endregion

    // region Reports

    protected void onLoadRequested() {
        report("request");
    }

    protected void onLoadSucceeded() {
        report("loaded");
    }

    protected void onLoadFailed(String reason) {
        report("load_failed " + reason);
    }

    protected void onShowCalled() {
        report("show");
    }

    protected void onImpression() {
        report("impression");
    }

    protected void onClick() {
        report("click");
    }

    protected void onClose() {
        report("close");
    }

    protected void onRewardGranted() {
        report("reward");
    }

    private void report(String event) {
        LogUtil.logDebugIfEnabled(LogUtil.TAG, getZoneId() + " " + getSlotTag() + " " + event);
    }

    // endregion
}
