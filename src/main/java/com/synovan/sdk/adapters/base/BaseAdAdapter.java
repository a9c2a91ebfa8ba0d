package com.synovan.sdk.adapters.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.adsdk.core.log.LogUtil;
import com.synovan.sdk.model.AdRequest;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Base of an ad network's adapter for one placement. loadAd(option) loads a banner and
 * showAd(container) shows it; showInterstitial() loads an interstitial and dismiss() shows it.
 * Holds the listener, load state and load timeout, the expiry of registered ads, and the report
 * calls.
 */
public abstract class BaseAdAdapter {

    public static final long AD_EXPIRY_MS = 60 * 60 * 1000L;
    public static final long DEFAULT_LOAD_TIMEOUT_MS = 30 * 1000L;

    protected Context context;
    protected AdRequest config;
    protected Handler handler;
    private AdAdapterListener listener;
    private long loadTimeout = DEFAULT_LOAD_TIMEOUT_MS;
    private boolean loading;
    private int loadState;
    private long loadStart;
    private int requestParam;
    private final Map<Object, Long> registered = new IdentityHashMap<>();

    public abstract String getNetworkName();

    public void init(Context context) {
        this.context = context;
    }

    public void initialize(AdRequest request) {
        this.config = request;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public abstract void loadAd(int option);

    public abstract boolean isAdLoaded();

    public abstract void showAd(ViewGroup container);

    public abstract void showInterstitial();

    public boolean isReady() {
        return false;
    }

    public abstract boolean dismiss();

    public void pause() {
    }

    public void onDestroy() {
        registered.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        listener = null;
    }

    public AdRequest getUnitConfig() {
        return config;
    }

    public String getUnitId() {
        return config == null ? null : config.getPlacementKey();
    }

    public String getSlotName() {
        return config == null ? null : config.getSlotName();
    }

    public void setListener(AdAdapterListener listener) {
        this.listener = listener;
    }

    public AdAdapterListener getListener() {
        return listener;
    }

    public void setLoadTimeout(long loadTimeout) {
        this.loadTimeout = loadTimeout;
    }

    protected boolean isEnabled() {
        return context != null && config != null && !TextUtils.isEmpty(config.getAppId());
    }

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

    protected boolean isRequestInProgress() {
        return loading;
    }

    protected boolean isRequestStillValid() {
        return SystemClock.elapsedRealtime() - loadStart < loadTimeout;
    }

    protected void setRequestParam(int option) {
        this.requestParam = option;
    }

    /** Clears the load state before a ready ad is handed to the listener. */
    protected void prepareForShow() {
        loading = false;
        loadState = 2;
    }

    protected void notifyBannerLoaded(boolean cached) {
        if (listener != null) {
            prepareForShow();
            listener.onBannerLoaded(this);
        }
    }

    // endregion

    // region Expiry

    protected void registerAd(Object ad) {
        if (ad != null) {
            registered.put(ad, SystemClock.elapsedRealtime());
        }
    }

    protected void unregisterAd(Object ad) {
        registered.remove(ad);
    }

    protected boolean isAdExpired(Object ad) {
        Long loadedAt = registered.get(ad);
        return loadedAt != null && SystemClock.elapsedRealtime() - loadedAt > AD_EXPIRY_MS;
    }

    // endregion

    // region Reports

    protected void reportRequest() {
        report("request");
    }

    protected void reportLoadSuccess() {
        report("loaded");
    }

    protected void reportLoadFailure(String reason) {
        report("load_failed " + reason);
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

    private void report(String event) {
        LogUtil.logDebugIfEnabled(LogUtil.TAG, getNetworkName() + " " + getUnitId() + " " + event);
    }

    // endregion
}
