// Stand-in for the ad exchange SDK's banner ad: request() fills it with a plain placeholder view
// (a tap on it is a click) or fails it with the exchange's error code (see ExchangeAd, b_2).
package com.we.sdk.exchange;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ExchangeBannerAd extends ExchangeAd {

    private a_2 size = a_2.Banner_320_50;
    private View adView;

    public ExchangeBannerAd(Context context) {
        super(context);
    }

    public void setAdSize(a_2 size) {
        this.size = size;
    }

    public void setBidFloor(float bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setListener(d_2 listener) {
        this.listener = listener;
    }

    public void request() {
        fetch();
    }

    @Override
    void fill() {
        adView = placeholder("Ad " + size.width + "x" + size.height);
        float density = context.getResources().getDisplayMetrics().density;
        adView.setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density),
                (int) (size.height * density)));
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        listener = null;
        adView = null;
    }
}
