/*
 * Gives every format a default that reports failure, so a subclass overrides only the formats its
 * network serves and a request for any other format fails at once through the listener. The slot
 * config supplies the unit id and placement tag. The protected wrappers expose AdAdapterCore's
 * load state, expiry tracking and report calls to subclasses under the names they call.
 */
package com.adsdk.core.adapters.base;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.adsdk.core.common.AdAdapterCore;

/**
 * Base of an ad network's adapter for one ad slot: the formats an adapter may serve. The listener,
 * load state, load timeout, expiry of loaded ads and report calls are AdAdapterCore's, named here
 * as this base's adapters call them.
 */
public abstract class BaseAdAdapter extends AdAdapterCore<AdapterListener> {

    /**
     * Null until setAdSlot is called; getSlotTag and isEnabled then treat the adapter as having no
     * tag and being disabled.
     */
    protected AdSlotConfig adSlot;
    private String sourceName;
    private int bannerDelay;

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

    protected boolean keepBannerAfterShow() {
        return shouldKeepAfterShow();
    }

    /**
     * Needs a context, a slot config and a non-empty unit id; e.g. new AdSlotConfig("", "banner")
     * leaves the adapter disabled.
     */
    protected boolean isEnabled() {
        return context != null && adSlot != null && !TextUtils.isEmpty(adSlot.getUnitId());
    }

    // region Formats: an adapter overrides those its network serves

    public boolean isBannerReady() {
        return false;
    }

    /**
     * The default fails synchronously with code 1 when a listener is set, and silently when none
     * is; through AdSlot, AdManager then moves straight on to the next network.
     */
    public void loadBanner(int delayFallback) {
        if (getListener() != null) {
            getListener().onBannerLoadFailed(1);
        }
    }

    public void showBanner(ViewGroup container) {
    }

    public void destroyBanner() {
    }

    public boolean isInterstitialReady() {
        return false;
    }

    /**
     * The interstitial and rewarded defaults fail through onAdLoadFailed, not a format-specific
     * method, with the same code 1.
     */
    public void loadInterstitial() {
        if (getListener() != null) {
            getListener().onAdLoadFailed(1);
        }
    }

    public boolean showInterstitial() {
        return false;
    }

    public boolean isRewardedReady() {
        return false;
    }

    public void loadRewarded() {
        if (getListener() != null) {
            getListener().onAdLoadFailed(1);
        }
    }

    public boolean showRewarded() {
        return false;
    }

    // endregion

    // region Load state, expiry and reports under this base's names

    protected boolean isLoadStillValid() {
        return isWithinLoadTimeout();
    }

    protected long getLoadTime() {
        return getLoadDuration();
    }

    protected void markReady() {
        markLoaded();
    }

    protected void setBannerDelay(int delayFallback) {
        this.bannerDelay = delayFallback;
    }

    /**
     * Marks the load done before telling the listener, so the state is set by the time
     * onBannerLoaded runs; with no listener, neither step happens.
     */
    protected void onBannerReady(boolean cached) {
        if (getListener() != null) {
            markReady();
            getListener().onBannerLoaded(this);
        }
    }

    protected void track(Object ad) {
        trackAd(ad);
    }

    protected void untrack(Object ad) {
        untrackAd(ad);
    }

    protected boolean isExpired(Object ad) {
        return isAdExpired(ad);
    }

    protected void onLoadRequested() {
        reportRequest();
    }

    protected void onLoadSucceeded() {
        reportLoadSuccess();
    }

    protected void onLoadFailed(String reason) {
        reportLoadFailure(reason);
    }

    protected void onShowCalled() {
        reportShow();
    }

    protected void onImpression() {
        reportImpression();
    }

    protected void onClick() {
        reportClick();
    }

    protected void onClose() {
        reportClose();
    }

    protected void onRewardGranted() {
        reportReward();
    }

    @Override
    protected String reportSource() {
        // Reports name the source as zone id, a space and the slot tag, e.g. "z1 banner"; with no
        // slot config, the tag prints as null.
        return getZoneId() + " " + getSlotTag();
    }

    // endregion
}
