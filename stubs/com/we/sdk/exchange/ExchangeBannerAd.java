// Stand-in for the ad exchange SDK's banner ad: request() fills it with a plain placeholder view
// (a tap on it is a click) or fails it with the exchange's error code (see b_2).
package com.we.sdk.exchange;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ExchangeBannerAd {

    private final Context context;
    private a_2 size = a_2.Banner_320_50;
    private float bidFloor;
    private d_2 listener;
    private TextView adView;

    public ExchangeBannerAd(Context context) {
        this.context = context;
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
                adView = placeholder(context, "Ad " + size.width + "x" + size.height);
                float density = context.getResources().getDisplayMetrics().density;
                adView.setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density),
                        (int) (size.height * density)));
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }
                });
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
                listener.onAdLoaded();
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

    static TextView placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        return view;
    }
}
