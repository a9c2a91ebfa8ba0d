/*
 * Callbacks a core adapter reports to, grouped by format: loaded events hand back the adapter,
 * failures give an int code, and a reward comes as an AdError. Banner load failures have their own
 * method, while interstitial and rewarded failures share onAdLoadFailed, as BaseAdAdapter's
 * defaults show.
 */
package com.adsdk.core.adapters.base;

import com.adsdk.core.AdError;

/**
 * Hears an adapter's banner, interstitial and rewarded events; failures carry the adapter's code
 * (onAdLoadFailed for the full-screen formats).
 */
public interface AdapterListener {

    void onBannerLoaded(BaseAdAdapter adapter);

    void onBannerLoadFailed(int code);

    void onBannerShown();

    void onBannerClicked();

    void onBannerClosed();

    void onAdLoadFailed(int code);

    void onInterstitialLoaded(BaseAdAdapter adapter);

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialClosed();

    void onRewardedLoaded(BaseAdAdapter adapter);

    void onRewardedShown();

    void onRewardedClicked();

    void onRewardedClosed();

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();

    void onRewarded(AdError reward);
}
