// Stand-in for the Brandio ads SDK: c_2 is a banner placement. a(option) its display option,
// a(context, requestId) the view binder of a loaded request.
package com.brandio.ads;

import android.content.Context;

public class c_2 extends g {

    private int option;

    c_2(Context context, String placementId) {
        super(context, placementId);
    }

    public void a(int option) {
        this.option = option;
    }

    public com.brandio.ads.ads.d a(Context context, String requestId) {
        return new com.brandio.ads.ads.d(a(requestId));
    }
}
