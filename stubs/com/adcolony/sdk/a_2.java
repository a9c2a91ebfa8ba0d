// Stand-in for the AdColony SDK (com.adcolony.sdk), which no registry serves: a_2 is its entry
// point. a(app, options, appId, zones) configures it, a(zone, listener) requests an interstitial
// of a zone (filled with a plain placeholder ad, not filled when the zone id is empty), a(n) sets
// the reward listener.
package com.adcolony.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class a_2 {

    private static Context context;
    private static n rewardListener;

    public static boolean a(Application application, e options, String appId, String[] zoneIds) {
        context = application;
        // appId, zoneIds and options are ignored in this stub, unlike AdColony.configure, which
        // sets up the SDK with them.
        return application != null;
    }

    public static void a(n listener) {
        rewardListener = listener;
    }

    static n rewardListener() {
        return rewardListener;
    }

    public static boolean a(final String zoneId, final k listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(zoneId) || context == null) {
                    listener.a(new o(zoneId));
                } else {
                    listener.a(new j(context, zoneId, listener));
                }
            }
        });
        return true;
    }
}
