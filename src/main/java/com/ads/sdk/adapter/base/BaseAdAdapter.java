/*
 * Adds an app id, unit id, name and tag to AdAdapterCore's listener and load state. init must run
 * before the network calls, since hasValidParams reads the context field and the app id that init
 * stores. Subclasses supply the zone id, which also prefixes every report source.
 */
package com.ads.sdk.adapter.base;

import android.content.Context;
import android.text.TextUtils;

import com.adsdk.core.common.AdAdapterCore;

/**
 * Base of a full-screen ad network's adapter for one zone. configure(activity) sets the network up;
 * loadInterstitial() requests an interstitial and showInterstitial() shows it; loadRewarded()
 * requests a rewarded ad and showRewarded() shows it. The listener, load state, load timeout and
 * report calls are AdAdapterCore's.
 */
public abstract class BaseAdAdapter extends AdAdapterCore<AdListener> {

    private String appId;
    private String adUnitId;
    private String name;
    private String tag;

    /**
     * Hands the context to AdAdapterCore first, then keeps the ids; a null or empty app id makes
     * hasValidParams false, while the unit id is never checked here.
     */
    public void init(Context context, String appId, String adUnitId) {
        init(context);
        this.appId = appId;
        this.adUnitId = adUnitId;
    }

    public abstract String getZoneId();

    /** Sets the network up for the activity it is shown over. */
    public void configure(String activityName) {
        // The base only records the activity name as the tag that getTag returns.
        this.tag = activityName;
    }

    public abstract boolean isInterstitialReady();

    public abstract void loadInterstitial();

    public abstract boolean showInterstitial();

    public abstract void release();

    public abstract boolean isRewardedReady();

    public abstract void loadRewarded();

    public abstract boolean showRewarded();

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
        return getListener();
    }

    public void setAdListener(AdListener adListener) {
        setListener(adListener);
    }

    protected boolean hasValidParams() {
        return context != null && !TextUtils.isEmpty(appId);
    }

    @Override
    protected String reportSource() {
        // Reports name the source as zone id, a space and the unit id, e.g. zone "z1" and unit
        // "u9" give "z1 u9"; an unset unit id prints as null.
        return getZoneId() + " " + adUnitId;
    }
}
