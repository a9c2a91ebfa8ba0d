// Stand-in for the ad exchange SDK's interstitial ad: b() requests it, a() tells whether it is
// loaded, c() shows it as a full-screen dialog holding a plain placeholder view (a tap on it is a
// click, back closes it), d() destroys it.
package com.we.sdk.exchange;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class e {

    private final Context context;
    private float bidFloor;
    private d_2 listener;
    private boolean loaded;
    private Dialog dialog;

    public e(Context context) {
        this.context = context;
    }

    public void a(float bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void a(d_2 listener) {
        this.listener = listener;
    }

    public void b() {
        final int failure = b_2.failureCode();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (failure >= 0) {
                    listener.onAdFailedToLoad(new c_2(failure));
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = ExchangeBannerAd.placeholder(context, "Ad");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        dialog.show();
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
