/*
 * Shows a countdown in a text view that starts whenever the view becomes visible and ends on a
 * close mark. setVisibility arms the tick runnable, which reposts itself once a second. At zero it
 * swaps in the close mark and calls the listener once. Detaching the view cancels it.
 */
package com.elriro.ads.c.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.elriro.ads.c.R;

/**
 * A close button that counts down the seconds from when it is made visible, then shows the close
 * mark and calls its listener.
 */
public class CountDownCloseButton extends AppCompatTextView {

    public interface OnCountDownListener {
        void onCountDownFinished();
    }

    /**
     * With 10, the text runs 10, 9, ... 1, and the close mark appears ten seconds after the view
     * is shown.
     */
    public static final int COUNT_DOWN_SECONDS = 10;

    private OnCountDownListener listener;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                setText(String.valueOf(secondsLeft));
                postDelayed(this, 1000);
            } else {
                setText(R.string.ci_close_mark);
                if (listener != null) {
                    listener.onCountDownFinished();
                }
            }
        }
    };

    public CountDownCloseButton(Context context) {
        super(context);
    }

    public CountDownCloseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    /** Each time the button is made visible, the count starts again. */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Cancels any running count first, so showing the view twice does not start two chains
        // that each decrement.
        removeCallbacks(tick);
        if (visibility == VISIBLE) {
            secondsLeft = COUNT_DOWN_SECONDS;
            setText(String.valueOf(secondsLeft));
            postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
