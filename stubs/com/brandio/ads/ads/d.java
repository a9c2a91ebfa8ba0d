// Stand-in for the Brandio ads SDK: d puts a request's banner into a layout. a(context) makes the
// layout, a(layout) fills it with the ad's view.
package com.brandio.ads.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class d {

    private final com.brandio.ads.a_2 request;

    public d(com.brandio.ads.a_2 request) {
        this.request = request;
    }

    public static RelativeLayout a(Context context) {
        return new RelativeLayout(context);
    }

    public void a(ViewGroup layout) {
        a_2 ad = request == null ? null : request.b();
        if (ad != null) {
            layout.removeAllViews();
            layout.addView(ad.view(layout.getContext()));
        }
    }
}
