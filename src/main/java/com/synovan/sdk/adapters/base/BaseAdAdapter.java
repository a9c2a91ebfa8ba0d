/*
 * Subclasses receive their AdRequest through initialize, which also creates a main-thread Handler,
 * and then load and show ads through the abstract methods. The helpers in the region map this
 * class's names onto AdAdapterCore's load state and ad tracking. onDestroy releases tracked ads
 * and cancels every pending handler task.
 */
package com.synovan.sdk.adapters.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.adsdk.core.common.AdAdapterCore;
import com.synovan.sdk.model.AdRequest;

/**
 * Base of an ad network's adapter for one placement. loadAd(option) loads a banner and
 * showAd(container) shows it; loadInterstitial() loads an interstitial and showInterstitial() shows it.
 * The listener, load state, load timeout, expiry of registered ads and report calls are
 * AdAdapterCore's.
 */
public abstract class BaseAdAdapter extends AdAdapterCore<AdAdapterListener> {

    protected AdRequest config;
    /**
     * Created in initialize on the main looper, so posted callbacks run on the UI thread; it is
     * null before initialize.
     */
    protected Handler handler;
    private int requestParam;

    public abstract String getNetworkName();

    public void initialize(AdRequest request) {
        this.config = request;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public abstract void loadAd(int option);

    public abstract boolean isAdLoaded();

    public abstract void showAd(ViewGroup container);

    public abstract void loadInterstitial();

    /**
     * Subclasses that can tell when an interstitial is ready override this; the base always
     * reports not ready.
     */
    public boolean isReady() {
        return false;
    }

    public abstract boolean showInterstitial();

    public void pause() {
    }

    public void onDestroy() {
        // releaseAds comes from AdAdapterCore; the handler check lets onDestroy run even if
        // initialize never ran.
        releaseAds();
        if (handler != null) {
            // A null token removes every pending callback and message, so no posted work runs
            // after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public AdRequest getUnitConfig() {
        return config;
    }

    public String getUnitId() {
        // Returns null before initialize, or when initialize received a null request.
        return config == null ? null : config.getPlacementKey();
    }

    public String getSlotName() {
        return config == null ? null : config.getSlotName();
    }

    protected boolean isEnabled() {
        // context is not declared in this class and comes from AdAdapterCore; an empty app id
        // disables the adapter just as a missing one does.
        return context != null && config != null && !TextUtils.isEmpty(config.getAppId());
    }

    // region Load state and expiry under this base's names

    protected boolean isRequestInProgress() {
        return isLoading();
    }

    protected boolean isRequestStillValid() {
        return isWithinLoadTimeout();
    }

    protected void setRequestParam(int option) {
        this.requestParam = option;
    }

    protected void prepareForShow() {
        markLoaded();
    }

    protected void notifyBannerLoaded(boolean cached) {
        // Without a listener nothing happens; with one, the ad is marked loaded before the
        // listener is told, so a show started from the callback sees it loaded.
        if (getListener() != null) {
            prepareForShow();
            getListener().onBannerLoaded(this);
        }
    }

    protected void registerAd(Object ad) {
        trackAd(ad);
    }

    protected void unregisterAd(Object ad) {
        untrackAd(ad);
    }

    @Override
    protected String reportSource() {
        // Labels reports as the network name and unit id joined by a space; before initialize the
        // id part reads "null".
        return getNetworkName() + " " + getUnitId();
    }

    // endregion
}
