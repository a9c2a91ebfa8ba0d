/*
 * Full-screen ad activity that closes itself without a transition animation. On creation it reads
 * the ad configuration and shows the full-screen unit only when the configuration exists, the unit
 * id is non-empty and the ad manager reports the unit ready. In any other case it finishes at
 * once. Each resume schedules finish one second later, and each pause cancels that.
 */
package com.elriro.ads.interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.adsdk.core.AdManager;

/**
 * Shows the configured ad and finishes itself one second after resuming.
 */
public class ABO extends Activity {

    /**
     * Created while the activity is constructed, normally on the main thread, so finishRunnable
     * runs on that thread's looper.
     */
    private android.os.Handler handler = new Handler();

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAd();
        setContentView(R.layout.s_abo_layout);
    }

    private void checkAd() {
        com.config.ads.AdConfig adConfig = com.config.ads.AdConfigManager.getInstance(this).getAdConfig();
        if (adConfig == null) {
            finish();
        } else {
            String fullScreenAdUnitId = null;
            if (adConfig != null) {
                fullScreenAdUnitId = adConfig.getFullScreenAdUnitId();
            }
            if (!TextUtils.isEmpty(fullScreenAdUnitId) && AdManager.getInstance(this).isNativeReady(fullScreenAdUnitId)) {
                AdManager.getInstance(this).showFullScreen(fullScreenAdUnitId);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Removing first keeps a single pending finish, so repeated resumes restart the 1000 ms
        // countdown instead of stacking several.
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here means a paused activity is never finished by the timer; the countdown
        // starts again from zero on the next resume.
        handler.removeCallbacks(finishRunnable);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition on every finish path,
        // including the timed one and the early ones in checkAd.
        overridePendingTransition(0, 0);
    }
}
