// Stand-in for the AdColony SDK: j is a filled interstitial. a() shows it as a full-screen dialog
// holding a plain placeholder view (a tap on it is a click, back closes it), a(k) sets its
// listener, d() tells whether it has expired (shown once).
package com.adcolony.sdk;

import android.content.Context;
import android.view.View;

import com.adstandin.PlaceholderAd;

public class j {

    private final Context context;
    private final String zoneId;
    private k listener;
    private boolean expired;

    j(Context context, String zoneId, k listener) {
        this.context = context;
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void a(k listener) {
        this.listener = listener;
    }

    public boolean d() {
        return expired;
    }

    public boolean a() {
        if (expired) {
            return false;
        }
        expired = true;
        View view = PlaceholderAd.view(context, "Ad " + zoneId, v -> {
            if (listener != null) {
                listener.f(j.this);
            }
        });
        PlaceholderAd.showFullScreen(context, view, d -> {
            n reward = a_2.rewardListener();
            if (reward != null) {
                // Every close pays a fixed reward of 1 named reward in this stub, unlike AdColony,
                // which reports the zone's configured reward.
                reward.a(new m(1, "reward"));
            }
            if (listener != null) {
                listener.c(j.this);
            }
        });
        if (listener != null) {
            listener.b(j.this);
        }
        return true;
    }
}
