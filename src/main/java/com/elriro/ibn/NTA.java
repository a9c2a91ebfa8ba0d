/*
 * Full-window news tip that shows one featured story chosen by the news manager, with its cover,
 * time, source and description, plus an optional banner. If there is no tip story, the activity
 * finishes at once. The banner is shown only if it is already loaded, and a placeholder can cover
 * it for a configured delay. A native unit is also requested, which the article browser later
 * checks. Buttons open the story in the browser, open the full list or close; back is ignored, and
 * the story is marked as shown once the activity finishes.
 */
package com.elriro.ibn;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriro.ibn.model.NewsItem;
import com.elriro.ibn.util.AdViewFactory;
import com.elriro.ibn.util.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.adsdk.core.callback.NoOpEventTracker;
import com.adsdk.core.AdManager;
import com.config.news.NewsManager;

public class NTA extends AppCompatActivity implements View.OnClickListener {

    NewsItem news;

    ViewGroup adContainer;
    TextView timeView;
    TextView descriptionView;
    TextView fromView;
    ImageView coverView;
    AppCompatButton openButton;
    AppCompatButton readMoreButton;

    ViewGroup adPlaceholder;

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView, which is called below; Android throws if
        // the content is already set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // From Lollipop the layout extends under a status bar colored with the tip background; on
        // KitKat only a translucent status bar flag is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.s_ibn_tip_bg));
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(winParams);
            }
            // This call replaces the flags set in the Lollipop branch, so the final value is
            // fullscreen layout plus light status bar, without LAYOUT_STABLE.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.s_ibn_tip);

        // Bound to the main looper so the delayed placeholder hide runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        // A null story means there is nothing to show. The activity then finishes without binding
        // views, and onStop marks nothing.
        news = NewsManager.getInstance().getTipNews();

        if (news == null) {
            finish();
        } else {
            // Sizes the window to the display's pixel size, for example 1080 by 1920 on a screen
            // with those metrics.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            DisplayMetrics m = getResources().getDisplayMetrics();
            params.width = m.widthPixels;
            params.height = m.heightPixels;
            getWindow().setAttributes(params);

            timeView = (TextView) findViewById(R.id.time);
            timeView.setText(news.getTime());

            fromView = (TextView) findViewById(R.id.from);
            fromView.setText(news.getSource());

            descriptionView = (TextView) findViewById(R.id.description);
            descriptionView.setText(news.getDescription());

            coverView = (ImageView) findViewById(R.id.cover);
            openButton = (AppCompatButton) findViewById(R.id.open);
            readMoreButton = (AppCompatButton) findViewById(R.id.readmore);
            adPlaceholder = (ViewGroup) findViewById(R.id.ad_placeholder);

            coverView.setOnClickListener(this);
            openButton.setOnClickListener(this);
            readMoreButton.setOnClickListener(this);

            findViewById(R.id.close).setOnClickListener(this);

            RequestOptions coverOptions = new RequestOptions().placeholder(R.drawable.s_ibn_placeholder).centerCrop();

            // Without a cover url no request is made, and the placeholder option is never applied
            // to the image view.
            if (!TextUtils.isEmpty(news.getCoverUrl())) {
                Glide.with(this).load(news.getCoverUrl()).apply(coverOptions).into(coverView);
            }

            adContainer = (ViewGroup) findViewById(R.id.ad_container);
            com.config.news.NewsAdConfig ad = NewsManager.getInstance().getAdConfig();
            // Only a banner that is already loaded is shown. Nothing in this screen requests one,
            // so without an earlier load the container and placeholder stay as the layout sets
            // them.
            if (ad != null && AdManager.getInstance(this).isBannerReady(ad.getTipBannerAdUnitId())) {
                AdManager.getInstance(this).showBanner(ad.getTipBannerAdUnitId(), adContainer);

                // A positive delay, say 2000, shows the placeholder over the ad and hides it 2000
                // ms later; zero or less hides it at once.
                if (ad.getPlaceholderDelay() > 0) {
                    adPlaceholder.setVisibility(View.VISIBLE);

                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adPlaceholder.setVisibility(View.GONE);
                            }
                        }, ad.getPlaceholderDelay());
                    }
                } else {
                    adPlaceholder.setVisibility(View.GONE);
                }
            }

            EventTracker.getInstance().trackEvent(NTA.this, "ibn_tip_show");

            // Starts a native load with a no-op tracker. The browser later shows this unit only if
            // isNativeReady reports it loaded.
            loadAd();
        }
    }

    @Override
    public void onClick(View v) {
        // The cover and the open button both launch the article and finish. Read more opens the
        // list, ignoring a failed start, and also finishes.
        if (v != null) {
            int viewId = v.getId();
            if (R.id.close == viewId) {
                EventTracker.getInstance().trackEvent(NTA.this, "ibn_tip_click_close");
                finish();
            } else if (R.id.open == viewId || R.id.cover == viewId) {
                NBA.goToLaunchUrl(NTA.this, news.getUrl(), news.getId());
                EventTracker.getInstance().trackEventWithLabel(NTA.this, "ibn_tip_click_open",
                        news.getTitle());
                finish();
            } else if (R.id.readmore == viewId) {
                try {
                    Intent intent = new Intent(this, NLA.class);
                    startActivity(intent);
                } catch (Exception e) {
                    // ignore...
                }

                EventTracker.getInstance().trackEvent(NTA.this, "ibn_tip_click_more");
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored
    }

    @Override
    protected void onStop() {
        // Marking only while finishing means a stop caused by another activity covering the tip
        // does not count as shown.
        if (isFinishing() && news != null) {
            NewsManager.getInstance().markAsShown(news.getId());
        }

        super.onStop();
    }

    /**
     * Needs a news ad config and a non-empty native unit id; otherwise nothing is requested.
     */
    private void loadAd() {
        com.config.news.NewsAdConfig ad = NewsManager.getInstance().getAdConfig();
        if (ad != null) {
            String adUnitId = ad.getNativeAdUnitId();
            if (!TextUtils.isEmpty(adUnitId)) {
                AdManager.getInstance(this).loadNative(adUnitId, AdViewFactory.create(), new NoOpEventTracker());
            }
        }
    }
}
