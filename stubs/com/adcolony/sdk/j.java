// Stand-in for the AdColony SDK: j is a filled interstitial. a() shows it as a full-screen dialog
// holding a plain placeholder view (a tap on it is a click, back closes it), a(k) sets its
// listener, d() tells whether it has expired (shown once).
package com.adcolony.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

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
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(context);
        view.setText("Ad " + zoneId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.f(j.this);
                }
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                n reward = a_2.rewardListener();
                if (reward != null) {
                    reward.a(new m(1, "reward"));
                }
                if (listener != null) {
                    listener.c(j.this);
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.b(j.this);
        }
        return true;
    }
}
