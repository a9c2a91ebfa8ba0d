// Stand-in for the Brandio ads SDK: a_2 is an ad. a(listener) sets its event listener, v_() tells
// whether it can be shown, b(context) shows it full screen (a dialog holding a plain placeholder
// view: a tap is a click, back closes it), b() its player.
package com.brandio.ads.ads;

import android.content.Context;
import android.view.View;

import com.adstandin.PlaceholderAd;

public class a_2 {

    private final Context context;
    private final String requestId;
    private com.brandio.ads.c.a_2 listener;
    private boolean shown;
    private final b player = new b();

    public a_2(Context context, String requestId) {
        this.context = context;
        this.requestId = requestId;
    }

    public void a(com.brandio.ads.c.a_2 listener) {
        this.listener = listener;
    }

    public boolean v_() {
        return !shown;
    }

    public b b() {
        return player;
    }

    /** The ad's placeholder view; a tap on it is a click. */
    public View view(Context context) {
        View view = PlaceholderAd.view(context, "Ad " + requestId, v -> {
            if (listener != null) {
                listener.a(a_2.this);
            }
        });
        shown = true;
        if (listener != null) {
            listener.c(this);
        }
        return view;
    }

    public void b(Context context) {
        PlaceholderAd.showFullScreen(context, view(context), d -> {
            if (listener != null) {
                listener.d(a_2.this);
            }
        });
    }
}
