/*
 * Builds a vertical, centred column of a protocol text, an agree-to text and a start button in
 * code. Taps on the protocol text go to the listener. A tap on start first saves the agreement in
 * the "protocol" preferences and then tells the listener. The setters style these views; otherwise
 * their styling is left to the host.
 */
package com.icu.uac.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.security.fingerprint.applocker.pro.R;

/**
 * The agreement shown before first use: a protocol text, an "agree to" text and a start button.
 * Start remembers the agreement, so isAgreedProtocol is true from then on.
 */
public class ProtocolLayout extends LinearLayout {

    public interface OnProtocolListener {
        void onProtocolClick();

        void onStartClick();
    }

    private final TextView protocol;
    private final TextView agreeTo;
    private final Button start;
    /**
     * Private file "protocol" with key "agreed", shared by every instance in the app.
     */
    private final SharedPreferences prefs;
    private OnProtocolListener listener;

    public ProtocolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        prefs = context.getSharedPreferences("protocol", Context.MODE_PRIVATE);
        protocol = new TextView(context);
        // The ids let the host and findViewById reach the views.
        protocol.setId(R.id.protocol);
        agreeTo = new TextView(context);
        agreeTo.setId(R.id.agree_to);
        start = new Button(context);
        start.setId(R.id.start);
        start.setText(R.string.start);
        // The order of adding is the order on screen, top to bottom.
        addView(protocol);
        addView(agreeTo);
        addView(start);
        protocol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProtocolClick();
                }
            }
        });
        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the listener runs, and apply updates the in-memory value at once,
                // so isAgreedProtocol is already true inside onStartClick.
                prefs.edit().putBoolean("agreed", true).apply();
                if (listener != null) {
                    listener.onStartClick();
                }
            }
        });
    }

    public boolean isAgreedProtocol() {
        // False until start has been tapped once on this install.
        return prefs.getBoolean("agreed", false);
    }

    public void setOnProtocolListener(OnProtocolListener listener) {
        this.listener = listener;
    }

    public TextView getProtocol() {
        return protocol;
    }

    public TextView getAgreeTo() {
        return agreeTo;
    }

    public void setStartBackground(int resId) {
        start.setBackgroundResource(resId);
    }

    public void setStartButtonTextColor(int color) {
        start.setTextColor(color);
    }

    public void setAgreeToColor(int color) {
        agreeTo.setTextColor(color);
    }

    public void setProtocolTextColor(int color) {
        protocol.setTextColor(color);
    }

    /** The vertical space, in pixels, above the agree-to text and the start button. */
    public void setHeightSpace(int heightSpace) {
        ((LayoutParams) agreeTo.getLayoutParams()).topMargin = heightSpace;
        ((LayoutParams) start.getLayoutParams()).topMargin = heightSpace;
        // Changing the params in place does not trigger a layout pass, so one is requested here.
        requestLayout();
    }
}
