/*
 * Shows a news article in a web view with a toolbar, a progress bar and an ad panel that slides
 * away. A static launcher puts the url and news id into the intent, and onCreate loads the url.
 * When a native ad is already ready, onCreate also shows it with a looping loading animation. Page
 * progress moves the panel from LOADING to LOADED, after which the user can dismiss it. Leaving
 * through back or the close menu opens the news list, and the news id is marked as shown once the
 * activity is finishing.
 */
package com.elriro.ibn;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.elriro.ibn.util.EventTracker;
import com.elriro.ibn.view.AdvancedWebView;
import com.adsdk.core.callback.NoOpEventTracker;
import com.adsdk.core.AdManager;
import com.config.news.NewsManager;

public class NBA extends AppCompatActivity implements Toolbar.OnMenuItemClickListener,
        AdvancedWebView.Listener {

    /**
     * Extra keys written by goToLaunchUrl and read in onCreate; code that starts this activity
     * another way must use the same keys.
     */
    public static final String EXTRA_URL = "NEWS_BROWSER_EXTRA_URL";
    public static final String EXTRA_NID = "NEWS_BROWSER_EXTRA_NID";

    private Toolbar toolbar;
    private AdvancedWebView webView;
    private ProgressBar progressBar;

    /**
     * The panel moves only HIDE to LOADING to LOADED, and any other state can go back to HIDE;
     * setState ignores every other transition.
     */
    private enum LoadState {HIDE, LOADING, LOADED}
    private LoadState state = LoadState.HIDE;

    private ViewGroup adContainer;
    private ViewGroup adContainerLayout;
    private ViewGroup loadingLayout;
    private View adContainerClose;
    private View webViewLoadingFg;
    private TextView loadingAction;
    private LottieAnimationView lottieView;

    /**
     * Read from the intent only when the web view and the intent are both present; stays null
     * otherwise, and onStop then marks nothing.
     */
    private String nid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_ibn_browser);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        webView = (AdvancedWebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        adContainerClose = findViewById(R.id.ad_container_close);
        // The close control slides the panel away; setState ignores the click when the panel is
        // already hidden.
        adContainerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setState(LoadState.HIDE);
            }
        });
        webViewLoadingFg = findViewById(R.id.webview_loading_fg);
        adContainerLayout = (ViewGroup) findViewById(R.id.ad_container_layout);
        loadingLayout = (ViewGroup) findViewById(R.id.loading_layout);
        loadingAction = (TextView) findViewById(R.id.loading_action);
        lottieView = (LottieAnimationView) findViewById(R.id.lottie_view);

        if (toolbar != null) {
            // The title starts as a loading string and is replaced once the web view reports a
            // non-empty page title.
            toolbar.setTitle(R.string.s_ibn_loading);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.s_ibn_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            toolbar.setOnMenuItemClickListener(this);
        }

        Intent intent = getIntent();

        if (webView != null) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // Empty titles go to the default handling, so the loading title stays until a
                    // real one arrives.
                    if (TextUtils.isEmpty(title)) {
                        super.onReceivedTitle(view, title);
                    } else {
                        if (toolbar != null) {
                            toolbar.setTitle(title);
                        }
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar hides and LOADED is requested. This only takes effect if
                    // showAd already set LOADING; from HIDE, setState leaves the state unchanged.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                        setState(LoadState.LOADED);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            // Registers this activity for page events, but its listener callbacks below have empty
            // bodies, so only the chrome client above changes the UI.
            webView.setListener(this, this);
            if (intent != null) {
                String url = intent.getStringExtra(EXTRA_URL);
                // showAd runs before loadUrl so LOADING is set before any progress callback can
                // report 100; a LOADED request that came first would be ignored.
                if (!TextUtils.isEmpty(url)) {
                    showAd();
                    webView.loadUrl(url);
                }
                nid = intent.getStringExtra(EXTRA_NID);
            }
        }

        // Starts loading the interstitial unit here so it can be ready when the list activity
        // checks isInterstitialReady on resume.
        preloadAd();

        EventTracker.getInstance().trackEvent(NBA.this, "ibn_browser_show");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.s_ibn_toolbar_close_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // Close records its event, then leaves through closeAndReturn, which opens the news list.
        if (id == R.id.ibn_toolbar_close) {
            EventTracker.getInstance().trackEvent(NBA.this, "ibn_browser_click_close");
            closeAndReturn();
            finish();
        }
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        // Passes resume and pause to the web view before the superclass call.
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // The activity leaves for the news list only when the web view's onBackPressed returns
        // true. On false the press is consumed here and the superclass handler is never called.
        if (webView.onBackPressed()) {
            closeAndReturn();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up item takes the same path as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename,
                                    String mimeType, long contentLength,
                                    String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    /**
     * Opens the news list through the application context, then finishes without a transition. A
     * failed start is swallowed, so the activity still closes.
     */
    private void closeAndReturn() {
        try {
            Intent intent = new Intent(getApplicationContext(), NLA.class);
            startActivity(intent);
        } catch (Exception e) {
            // ignore...
        }

        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the news browser for the given url and news id.
     */
    public static void goToLaunchUrl(final Context context, final String url, final String nid) {
        // Any failure to start is swallowed, so the caller gets no signal when the browser did not
        // open.
        try {
            Intent intent = new Intent(context, NBA.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_NID, nid);
            context.startActivity(intent);
        } catch (Exception e) {
            // ignore..
        }
    }

    @Override
    protected void onStop() {
        // isFinishing tells leaving for good apart from just being covered, so the id is marked
        // only when the article screen is closing.
        if (isFinishing() && !TextUtils.isEmpty(nid)) {
            NewsManager.getInstance().markAsShown(nid);
        }

        super.onStop();
    }

    private void showAd() {
        com.config.news.NewsAdConfig ad = NewsManager.getInstance().getAdConfig();
        // The panel appears only when a news ad config exists, the activity is not finishing, the
        // container was found and the native unit is already loaded. Otherwise the page loads with
        // no panel.
        if (ad != null && !isFinishing()) {
            if (adContainer == null) {
                return;
            }
            String adUnitId = ad.getNativeAdUnitId();
            // No load is requested here; readiness depends on an earlier native load of the same
            // unit, such as loadAd in the tip activity.
            if (AdManager.getInstance(this).isNativeReady(adUnitId)) {
                // LOADING is set before showNative so the panel and its animation are already
                // visible when the ad is drawn into it.
                setState(LoadState.LOADING);
                AdManager.getInstance(this).showNative(adUnitId, adContainer);
            }
        }
    }

    private void preloadAd() {
        com.config.news.NewsAdConfig ad = NewsManager.getInstance().getAdConfig();
        if (ad != null) {
            String adUnitId = ad.getInterstitialAdUnitId();
            // A fresh no-op tracker is passed, so load results are not observed here.
            AdManager.getInstance(getApplicationContext()).loadInterstitial(adUnitId, new NoOpEventTracker());
        }
    }

    private void setState(LoadState type) {
        // Repeating the current state does nothing, which also keeps a second HIDE from restarting
        // the slide-out.
        if (type == state) {
            return;
        }

        switch (type) {
            case HIDE:
                state = LoadState.HIDE;
                // Slides the panel down by its own height over 400 ms. The panel, the loading
                // layout and the web view cover are hidden only when the slide ends, while the
                // state is already HIDE during the slide.
                adContainerLayout.animate()
                        .translationY(adContainerLayout.getHeight())
                        .setDuration(400)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                adContainerLayout.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.GONE);
                                webViewLoadingFg.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        })
                        .start();
                // The loading or done animation is paused at once rather than when the slide
                // finishes.
                lottieView.pauseAnimation();
                break;

            case LOADING:
                // LOADING is accepted only from HIDE, so a late call cannot pull the panel back
                // from LOADED.
                if (state == LoadState.HIDE) {
                    state = LoadState.LOADING;
                    adContainerLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    webViewLoadingFg.setVisibility(View.VISIBLE);

                    // Restart mode with infinite repeat loops the loading animation until the page
                    // reports 100.
                    lottieView.setRepeatMode(ValueAnimator.RESTART);
                    lottieView.setRepeatCount(ValueAnimator.INFINITE);
                    lottieView.setAnimation("s_ibn_lott_loading.json");
                    lottieView.playAnimation();
                    loadingAction.setText(R.string.s_ibn_wait);
                    lottieView.setOnClickListener(null);
                }
                break;

            case LOADED:
                // LOADED is accepted only from LOADING, so a page that finishes with no ready ad
                // leaves the panel hidden.
                if (state == LoadState.LOADING) {
                    state = LoadState.LOADED;
                    adContainerLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    webViewLoadingFg.setVisibility(View.VISIBLE);

                    lottieView.setAnimation("s_ibn_lott_done.json");
                    lottieView.setRepeatCount(ValueAnimator.INFINITE);
                    lottieView.playAnimation();
                    loadingAction.setText(R.string.s_ibn_view_site);
                    loadingAction.setBackgroundResource(R.drawable.s_ibn_loaded_action_bg);
                    // The view-site action starts the slide-out, which at its end also hides the
                    // cover over the web view.
                    loadingAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setState(LoadState.HIDE);
                        }
                    });
                }
                break;
        }
    }
}
