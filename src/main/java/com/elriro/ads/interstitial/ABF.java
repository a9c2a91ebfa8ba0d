/*
 * Displays a native ad in a full-screen activity that has a close control. When the activity is
 * created or receives a new intent, it refreshes the ad configuration. If that configuration gives
 * a non-empty native unit id, the ad manager renders the unit into the container frame and the
 * ad's action button gets a green background. The close view just finishes the activity.
 */
package com.elriro.ads.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.adsdk.core.AdManager;

public class ABF extends Activity implements View.OnClickListener {
    /**
     * Filled by initViews, which onCreate calls before refreshAd, so the lookup is done before
     * showAd uses the frame.
     */
    private FrameLayout adContainer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_abf_layout);

        initViews();
        refreshAd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent keeps getIntent() pointing at the latest launch when the running
        // activity is reused instead of recreated.
        setIntent(intent);
        refreshAd();
    }

    private void initViews() {
        adContainer = (FrameLayout) findViewById(R.id.adContainer);

        findViewById(R.id.rl_wifi_close).setOnClickListener(this);
    }

    private void refreshAd() {
        com.config.ads.AdConfigManager.getInstance(this).refresh();
        showAd();
    }

    private void showAd() {
        com.config.ads.AdConfigManager.getInstance(this).refresh();
        com.config.ads.AdConfig adConfig = com.config.ads.AdConfigManager.getInstance(this).getAdConfig();
        if (adConfig != null) {
            String adUnitId = null;
            if (adConfig != null) {
                adUnitId = adConfig.getNativeAdUnitId();
            }
            // A null or empty unit id skips both rendering and tinting, so the container keeps
            // whatever the layout put in it.
            if (!TextUtils.isEmpty(adUnitId)) {
                AdManager.getInstance(this).showNative(adUnitId, adContainer);
                tintActionButton();
            }
        }
    }

    /**
     * Looks for the action button only inside the ad container. The tint applies only if
     * showNative has already added that button by the time this runs; otherwise nothing changes.
     */
    private void tintActionButton() {
        if (adContainer != null) {
            View view = adContainer.findViewById(R.id.native_action_btn);
            if (view != null) {
                view.setBackgroundResource(R.drawable.ad_button_green_bg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_wifi_close) {
            finish();
        }
    }
}
