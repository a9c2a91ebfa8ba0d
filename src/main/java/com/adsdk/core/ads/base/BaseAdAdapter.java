/*
 * Each adapter subclass overrides the formats its network serves and inherits the rest, whose
 * defaults fail loads with code 1 and report nothing ready. An adapter is usable once init gives
 * it a context and setAdUnitId a non-empty id (isEnabled). When an ad arrives, notifyBannerLoaded
 * marks the load done before the listener hears of it. destroy drops the listener and the tracked
 * ads.
 */
package com.adsdk.core.ads.base;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.adsdk.core.common.AdAdapterCore;

/**
 * Base of an ad network's adapter for one ad unit: the unit's settings and the formats an adapter
 * may serve. The listener, load state, load timeout, expiry of loaded ads and report calls are
 * AdAdapterCore's.
 */
public abstract class BaseAdAdapter extends AdAdapterCore<AdAdapterListener> {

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

    private String adUnitId;
    private String placementName;
    /**
     * Always the same instance, so callers change the unit's settings through getConfig() instead
     * of replacing the object.
     */
    private final Config config = new Config();
    private int bannerSize;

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

    public Config getConfig() {
        return config;
    }

    protected boolean isEnabled() {
        return context != null && !TextUtils.isEmpty(adUnitId);
    }

    // region Formats: an adapter overrides those its network serves

    public boolean isAdReady() {
        return false;
    }

    /**
     * Default for networks without banners: it fails at once with code 1, and does nothing when no
     * listener is set.
     */
    public void loadBanner(int size) {
        if (getListener() != null) {
            getListener().onBannerLoadFailed(1);
        }
    }

    public void showBanner(ViewGroup parent) {
    }

    public boolean isInterstitialReady() {
        return false;
    }

    public void loadInterstitial() {
        if (getListener() != null) {
            getListener().onInterstitialLoadFailed(1);
        }
    }

    public boolean showInterstitial() {
        return false;
    }

    public void destroy() {
        releaseAds();
        setLoadState(false, getLoadState()); // no longer loading; the state stays
    }

    // endregion

    // region Load state, expiry and reports under this base's names

    protected void resetState() {
        markLoaded();
    }

    protected void setBannerSize(int size) {
        this.bannerSize = size;
    }

    protected int getBannerSize() {
        return bannerSize;
    }

    /**
     * With no listener nothing happens, not even the state change; otherwise the load is marked
     * done first, so the listener already sees loadState 2.
     */
    protected void notifyBannerLoaded(boolean cached) {
        if (getListener() != null) {
            resetState();
            getListener().onBannerLoaded(this);
        }
    }

    protected void recordAdLoaded(Object ad) {
        trackAd(ad);
    }

    protected void clearAdRecord(Object ad) {
        untrackAd(ad);
    }

    protected void reportLoaded() {
        reportLoadSuccess();
    }

    protected void reportLoadFailed(String reason) {
        reportLoadFailure(reason);
    }

    @Override
    protected String reportSource() {
        // For example, tag "zone" and unit "123" give "zone 123", which prefixes every report
        // line; an unset unit shows as "null".
        return getTag() + " " + adUnitId;
    }

    // endregion
}
