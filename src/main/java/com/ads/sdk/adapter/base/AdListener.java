/*
 * Callbacks an adapter under com.ads.sdk reports to: loaded events hand back the adapter that
 * loaded, load failures come as a bare int code, and a reward arrives as an AdError.
 */
package com.ads.sdk.adapter.base;

import com.ads.sdk.AdError;

/** Hears an adapter's interstitial and rewarded events; failures carry the adapter's code. */
public interface AdListener {

    void onAdLoaded(BaseAdAdapter adapter);

    void onAdFailed(int code);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onRewardedAdLoaded(BaseAdAdapter adapter);

    void onRewardedAdShown();

    void onRewardedAdClicked();

    void onRewarded(AdError reward);
}
