// Stand-in for the ad exchange SDK's interstitial ad: b() requests it, a() tells whether it is
// loaded, c() shows it as a full-screen dialog holding a plain placeholder view (a tap on it is a
// click, back closes it), d() destroys it.
package com.we.sdk.exchange;

import android.app.Dialog;
import android.content.Context;

import com.adstandin.PlaceholderAd;

public class e extends ExchangeAd {

    private boolean loaded;
    private Dialog dialog;

    public e(Context context) {
        super(context);
    }

    public void a(float bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void a(d_2 listener) {
        this.listener = listener;
    }

    public void b() {
        fetch();
    }

    @Override
    void fill() {
        loaded = true;
    }

    public boolean a() {
        return loaded;
    }

    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        dialog = PlaceholderAd.showFullScreen(context, placeholder("Ad"), d -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
        if (listener != null) {
            listener.onAdShown();
        }
    }

    public void d() {
        loaded = false;
        listener = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
