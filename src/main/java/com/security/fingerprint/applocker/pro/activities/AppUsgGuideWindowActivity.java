/*
 * Shows a short guide window whose message comes in through the intent. Once the hand image has
 * been measured, it slides and fades that image in. The window closes when the confirm button is
 * pressed or after a fixed delay. The pre-draw listener stores the measured height in a field and
 * builds the animation from it, so the animation relies on layout having run first.
 */
package com.security.fingerprint.applocker.pro.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.fingerprint.applocker.pro.R;
import com.security.fingerprint.applocker.pro.log.Logger;
import com.security.fingerprint.applocker.pro.thread.ThreadManager;

public class AppUsgGuideWindowActivity extends AppCompatActivity {
    /**
     * Holds the hand image's measured height; it stays 0 until the first pre-draw pass sets it.
     */
    private int handViewHeight = 0;
    public static final String MSG_GUIDE_WINDOW_SHOW = "msg_guide_window_show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_usage_guide_data_window);
        String msg = getIntent().getStringExtra(MSG_GUIDE_WINDOW_SHOW);
        TextView guide_msg = (TextView) findViewById(R.id.guide_msg);
        guide_msg.setText(msg);
        findViewById(R.id.confirm_button).setOnClickListener(view -> finish());
        ImageView handView = (ImageView) findViewById(R.id.hand_view);
        handView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Logger.log("AppUsg", "onPreDraw");
                // Removed on its first call, so the animation is built and started once rather
                // than before every frame.
                handView.getViewTreeObserver().removeOnPreDrawListener(this);
                handViewHeight = handView.getMeasuredHeight();
                // Uses integer halves and quarters of the height: a height of 120 slides from -60
                // to 30, and 101 slides from -50 to 25.
                PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", -handViewHeight / 2, handViewHeight / 4);
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(handView, translationX, alpha);
                animator.setDuration(1000);
                //设置动画监听器
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }
                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                animator.start();
                // Returning true lets the frame that triggered this pass go on drawing.
                return true;
            }
        });
        // Hands finish to ThreadManager with a 3000 delay, so the window closes on its own if
        // confirm is never pressed.
        ThreadManager.postDelayed(() -> finish(), 3000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isProcessed = true;
        // Home closes the window unless it is already finishing; other items go to the superclass.
        if (item.getItemId() == android.R.id.home && !isFinishing()) {
            finish();
        } else isProcessed = super.onOptionsItemSelected(item);
        return isProcessed;
    }

    /**
     * 去掉默认跳转中的动画
     */
    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
