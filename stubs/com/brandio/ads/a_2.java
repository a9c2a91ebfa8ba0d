// Stand-in for the Brandio ads SDK: a_2 is a filled request. a(listener) sets its listener, a()
// prepares its ad (a plain placeholder), b() that ad.
package com.brandio.ads;

import android.os.Handler;
import android.os.Looper;

public class a_2 {

    final g placement;
    final String id;
    private com.brandio.ads.c.b_2 listener;
    private com.brandio.ads.ads.a_2 ad;

    a_2(g placement, String id) {
        this.placement = placement;
        this.id = id;
    }

    public void a(com.brandio.ads.c.b_2 listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ad = new com.brandio.ads.ads.a_2(placement.context, id);
                if (listener != null) {
                    listener.a(ad);
                }
            }
        });
    }

    public com.brandio.ads.ads.a_2 b() {
        return ad;
    }
}
