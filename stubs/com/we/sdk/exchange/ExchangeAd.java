// Stand-in for the ad exchange SDK: what its banner (ExchangeBannerAd) and interstitial (e) share. A
// request fails with the exchange's error code (see b_2) or is filled with a plain placeholder.
package com.we.sdk.exchange;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.adstandin.PlaceholderAd;

abstract class ExchangeAd {

    final Context context;
    float bidFloor;
    d_2 listener;

    ExchangeAd(Context context) {
        this.context = context;
    }

    /** Answers the request on the main thread: fails it, or fills it and reports it loaded. */
    void fetch() {
        final int failure = b_2.failureCode();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (failure >= 0) {
                    listener.onAdFailedToLoad(new c_2(failure));
                    return;
                }
                fill();
                listener.onAdLoaded();
            }
        });
    }

    abstract void fill();

    /** A placeholder ad view; a tap on it is a click. */
    View placeholder(String text) {
        return PlaceholderAd.view(context, text, v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
    }
}
