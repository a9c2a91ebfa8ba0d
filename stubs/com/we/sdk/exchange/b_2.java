// Stand-in for the ad exchange SDK (com.we.sdk.exchange), which no registry serves: b_2 is its
// entry point, a(context) initialises it. A request fills with a plain placeholder ad view.
package com.we.sdk.exchange;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class b_2 {

    private static Context appContext;

    public static void a(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The code a request fails with now, or -1 when it can be filled. */
    static int failureCode() {
        if (appContext == null) {
            return c_2.INTERNAL_ERROR;
        }
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? -1 : c_2.NETWORK_ERROR;
    }
}
