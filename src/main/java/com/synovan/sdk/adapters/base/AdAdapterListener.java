/*
 * Receives callbacks from a BaseAdAdapter: the loaded events pass the adapter itself so the
 * receiver can show it, while failures carry only an int code.
 */
package com.synovan.sdk.adapters.base;

/** Hears an adapter's banner and interstitial events; failures carry the adapter's code. */
public interface AdAdapterListener {

    void onBannerLoaded(BaseAdAdapter adapter);

    void onBannerFailed(int code);

    void onBannerShown();

    void onBannerClicked();

    void onBannerClosed();

    void onInterstitialLoaded(BaseAdAdapter adapter);

    void onInterstitialFailed(int code);

    void onInterstitialShown();

    void onInterstitialClosed();
}
