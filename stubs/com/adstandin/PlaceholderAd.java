// Shared by the ad service stand-ins (com.adcolony.sdk, com.brandio.ads, com.we.sdk.exchange): the
// plain placeholder ad view, and the full-screen dialog that shows one.
package com.adstandin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class PlaceholderAd {

    private PlaceholderAd() {
    }

    /** A view showing the text; a tap on it goes to onClick. */
    public static TextView view(Context context, String text, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(onClick);
        return view;
    }

    /** Shows the view in a full-screen dialog (back closes it, then onDismiss is called). */
    public static Dialog showFullScreen(Context context, View view, DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }
}
