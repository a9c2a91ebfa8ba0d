// Stand-in for the Brandio ads SDK: b_2 loads one request. a(listener) sets its listener, a()
// loads, c() the request id.
package com.brandio.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class b_2 {

    private final a_2 request;
    private com.brandio.ads.c.c listener;

    b_2(a_2 request) {
        this.request = request;
    }

    public void a(com.brandio.ads.c.c listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(request.placement.placementId)) {
                    listener.a();
                } else {
                    listener.a(request);
                }
            }
        });
    }

    public String c() {
        return request.id;
    }
}
