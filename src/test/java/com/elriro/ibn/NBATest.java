/*
 * Robolectric tests of NBA, started with a URL and a news id, driven through its WebView's chrome
 * client instead of real page loads: progress and title updates, back returning to NLA and moving
 * the tip news on, and the ad panel. The panel test lets NTA request the news native, has
 * InterstitialTest.Server fill it, and then follows the panel from its LOADING text to LOADED and
 * to hidden. The callbacks are called directly with a null view, and NewsFeed.feed is called first
 * in each test.
 */
package com.elriro.ibn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adsdk.core.AdManager;
import com.config.news.NewsFeed;
import com.config.news.NewsManager;
import com.elriro.ads.interstitial.InterstitialTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NBATest {

    private ActivityController<NBA> start(String url, String nid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NBA.class)
                .putExtra(NBA.EXTRA_URL, url).putExtra(NBA.EXTRA_NID, nid);
        // setup runs the whole start-up, through resume and visible, so the WebView has its URL
        // before the test looks.
        return Robolectric.buildActivity(NBA.class, intent).setup();
    }

    @Test
    public void loadsTheUrlShowsProgressAndTitleAndBackReturnsToTheListMarkingItShown() {
        NewsFeed.feed("nba");
        ActivityController<NBA> controller = start("https://news.example/1", "n1");
        NBA activity = controller.get();
        ShadowWebView web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview));
        // ShadowWebView records the last URL passed to the WebView.
        assertEquals("https://news.example/1", web.getLastLoadedUrl());

        // Progress 40 leaves the bar visible at 40; progress 100 then hides it.
        web.getWebChromeClient().onProgressChanged(null, 40);
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        web.getWebChromeClient().onReceivedTitle(null, "Page title");
        assertEquals("Page title", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        web.getWebChromeClient().onProgressChanged(null, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // No native was filled in this test, so the ad panel stays GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_container_layout).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NLA.class.getName(), next.getComponent().getClassName());
        // The tip news is checked only after pause and stop: n1, the news opened here, is then
        // marked shown and getTipNews moves on to n2.
        controller.pause().stop();
        assertEquals("n2", NewsManager.getInstance().getTipNews().getId());
    }

    /**
     * NTA requests the news native, which the ad server (InterstitialTest.Server) fills: a browser
     * opened then shows it in its panel, bound into NTA's layout (a tap on its action reaches the
     * ad), LOADING until the page ends, then LOADED, whose action
     * hides it; a later page end does not bring it back, and close hides it.
     */
    @Test
    @Config(shadows = InterstitialTest.Server.class)
    public void panelGoesFromLoadingToLoadedWithAReadyNativeAndItsActionOrCloseHidesIt() {
        ShadowLog.setLoggable("", Log.ASSERT); // the ad SDK's hidden (empty) log tags
        NewsFeed.feed("nba");
        // AdManager is reset before NTA is built, so NTA's native request is the one Server
        // records and fill then answers.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null); // a new process
        Robolectric.buildActivity(NTA.class).setup();
        InterstitialTest.Server.fill();
        NBA activity = start("https://news.example/2", "n2").get();
        View panel = activity.findViewById(R.id.ad_container_layout);
        TextView action = (TextView) activity.findViewById(R.id.loading_action);
        ShadowWebView web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview));

        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewGroup card = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildAt(0);
        assertEquals("Ad title", ((TextView) card.findViewById(R.id.native_title)).getText());
        assertEquals("Ad text", ((TextView) card.findViewById(R.id.native_detail)).getText());
        TextView cta = card.findViewById(R.id.native_action_btn);
        assertEquals("Install", cta.getText());
        // clicks is shared across tests, so the tap is checked as an increase of one rather than
        // as a total.
        int clicks = InterstitialTest.Server.clicks;
        cta.performClick();
        assertEquals(clicks + 1, InterstitialTest.Server.clicks);
        // While the page loads the action reads s_ibn_wait; a page end at 100 switches it to
        // s_ibn_view_site.
        assertEquals(activity.getString(R.string.s_ibn_wait), action.getText());
        web.getWebChromeClient().onProgressChanged(null, 100);
        assertEquals(activity.getString(R.string.s_ibn_view_site), action.getText());

        action.performClick();
        // The panel is GONE only once 500 ms of looper time have run after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, panel.getVisibility());
        // A second page end after hiding must not show the panel again.
        web.getWebChromeClient().onProgressChanged(null, 100);
        assertEquals(View.GONE, panel.getVisibility());

        // A new browser on the same news shows the panel again, since the native is still ready;
        // its close button hides it after the same 500 ms.
        activity = start("https://news.example/2", "n2").get();
        panel = activity.findViewById(R.id.ad_container_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.ad_container_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
