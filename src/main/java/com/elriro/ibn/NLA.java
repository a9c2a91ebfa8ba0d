/*
 * Top-stories screen that hosts the news list fragment and handles its item clicks. In onCreate it
 * reads the interstitial and banner unit ids from the news ad config once, then requests a banner
 * and shows it in its container when the load callback fires. On each resume it shows the
 * interstitial if the ad manager reports it ready. Tapping an item opens the article browser with
 * the item's url and id, and the close menu item finishes the activity.
 */
package com.elriro.ibn;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elriro.ibn.model.NewsItem;
import com.elriro.ibn.util.EventTracker;
import com.adsdk.core.AdError;
import com.adsdk.core.AdManager;
import com.adsdk.core.AdNetwork;
import com.adsdk.core.AdOptions;
import com.config.news.NewsManager;

public class NLA extends AppCompatActivity implements Toolbar.OnMenuItemClickListener,
        NLF.NewsItemListener {

    private Toolbar toolbar;

    private ViewGroup adBannerContainer;

    /**
     * Both stay null when there is no news ad config, and are then passed as null to the ad
     * manager calls below.
     */
    private String interstitialAdId;
    private String bannerAdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_ibn_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        adBannerContainer = (ViewGroup) findViewById(R.id.ad_banner_container);

        if (toolbar != null) {
            toolbar.setTitle(R.string.s_ibn_top_stories);
            setSupportActionBar(toolbar);
            toolbar.setOnMenuItemClickListener(this);
        }

        com.config.news.NewsAdConfig adConfig = NewsManager.getInstance().getAdConfig();
        if (adConfig != null) {
            interstitialAdId = adConfig.getInterstitialAdUnitId();
            bannerAdId = adConfig.getBannerAdUnitId();
        }

        // The banner request starts at creation, and showing it waits for the load callback.
        loadBannerAd();

        EventTracker.getInstance().trackEvent(NLA.this, "ibn_list_show");
    }

    @Override
    public void onListFragmentInteraction(NewsItem item) {
        if (item != null) {
            // Opens the article browser and records the item title with the click event; null
            // items are ignored.
            NBA.goToLaunchUrl(NLA.this, item.getUrl(), item.getId());
            EventTracker.getInstance().trackEventWithLabel(NLA.this, "ibn_list_click_item",
                    item.getTitle());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on each resume, including when the article browser opens this screen on exit
        // after it has preloaded the same interstitial unit.
        if (AdManager.getInstance(getApplicationContext()).isInterstitialReady(interstitialAdId)) {
            AdManager.getInstance(getApplicationContext()).showInterstitial(interstitialAdId);
        }
    }

    /**
     * Both timeouts are 1000 ms: a load timeout for PRIMARY and a request timeout for SECONDARY.
     * The banner is shown only from the onAdLoaded callback; all other callbacks are ignored.
     */
    private void loadBannerAd() {
        // Only PRIMARY gets a load limit and only SECONDARY a request limit; any other network
        // keeps whatever the builder sets by default.
        AdOptions.Builder targeting = new AdOptions.Builder();
        targeting.setLoadTimeout(AdNetwork.PRIMARY, 1000);
        targeting.setRequestTimeout(AdNetwork.SECONDARY, 1000);
        AdManager.getInstance(getApplicationContext()).loadBanner(bannerAdId, targeting.build(), new com.adsdk.core.callback.EventTracker() {
            @Override
            public void onAdLoaded(String unitId, String network, String format) {
                // The container may be missing from the layout, and the load can complete after
                // the screen has started finishing. Both cases are checked before the container is
                // made visible and the banner is shown.
                if (adBannerContainer != null && !isFinishing()) {
                    adBannerContainer.setVisibility(View.VISIBLE);
                    AdManager.getInstance(getApplicationContext()).showBanner(bannerAdId, adBannerContainer);
                }
            }

            @Override
            public void onAdClosed(String unitId, String format, String event) {

            }

            @Override
            public void onAdFailed(String unitId, String format, String errorCode) {

            }

            @Override
            public void onAdClicked(String unitId, String format, String event) {

            }

            @Override
            public void onAdShown(String unitId, String format, String event) {

            }

            @Override
            public void logWarning(String category, String action, String label) {

            }

            @Override
            public void logEventWithCount(String category, String action, String label, int count) {

            }

            @Override
            public void logEventWithParams(String category, String action, String label, AdError error) {

            }

            @Override
            public void logLogin(String category, String action, String label) {

            }

            @Override
            public void logSignUp(String category, String action, String label) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.s_ibn_toolbar_close_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // Close only finishes this screen; unlike the browser's close, it opens nothing else.
        if (id == R.id.ibn_toolbar_close) {
            EventTracker.getInstance().trackEvent(NLA.this, "ibn_list_click_close");
            finish();
        }
        return true;
    }
}
