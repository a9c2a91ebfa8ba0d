// Stand-in for the ad exchange SDK: d_2 is the listener of a banner or interstitial ad.
package com.we.sdk.exchange;

public interface d_2 {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(c_2 error);
}
