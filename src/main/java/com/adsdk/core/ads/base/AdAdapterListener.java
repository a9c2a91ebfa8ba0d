/*
 * Adapters report through it: a load success passes the adapter now holding the ready ad, a load
 * failure an int code, and the shown, clicked and closed events carry nothing.
 */
package com.adsdk.core.ads.base;

/**
 * Hears an exchange adapter's banner and interstitial events; failures carry the adapter's code.
 */
public interface AdAdapterListener {

    void onBannerLoaded(BaseAdAdapter adapter);

    void onBannerLoadFailed(int code);

    void onBannerShown();

    void onBannerClicked();

    void onBannerClosed();

    void onInterstitialLoaded(BaseAdAdapter adapter);

    void onInterstitialLoadFailed(int code);

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialClosed();
}
