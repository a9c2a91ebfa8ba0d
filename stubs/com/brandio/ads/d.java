// Stand-in for the Brandio ads SDK (com.brandio.ads), which no registry serves: d is its entry
// point. c() the instance, a(listener) and a(context, appId) initialise it, d() tells whether it
// is initialised, a(placementId) a placement, n() releases it. Placements fill each request with
// a plain placeholder ad, and fail it when the placement id is empty.
package com.brandio.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class d {

    private static d instance;

    private Context context;
    private com.brandio.ads.c.d initListener;
    private final Map<String, c_2> placements = new HashMap<>();

    public static synchronized d c() {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    public void a(com.brandio.ads.c.d listener) {
        this.initListener = listener;
    }

    public void a(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            if (initListener != null) {
                initListener.a("empty app id");
            }
            return;
        }
        this.context = context.getApplicationContext();
        if (initListener != null) {
            initListener.a();
        }
    }

    public boolean d() {
        return context != null;
    }

    public g a(String placementId) {
        c_2 placement = placements.get(placementId);
        if (placement == null) {
            placement = new c_2(context, placementId);
            placements.put(placementId, placement);
        }
        return placement;
    }

    public void n() {
        placements.clear();
    }
}
