package com.elriro.ibn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.config.news.NewsManager;
import com.config.news.NewsManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NBATest {

    private ActivityController<NBA> start(String url, String nid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NBA.class)
                .putExtra(NBA.EXTRA_URL, url).putExtra(NBA.EXTRA_NID, nid);
        return Robolectric.buildActivity(NBA.class, intent).setup();
    }

    @Test
    public void loadsTheUrlShowsProgressAndTitleAndBackReturnsToTheListMarkingItShown() {
        NewsManagerTest.feed("nba");
        ActivityController<NBA> controller = start("https://news.example/1", "n1");
        NBA activity = controller.get();
        ShadowWebView web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview));
        assertEquals("https://news.example/1", web.getLastLoadedUrl());

        web.getWebChromeClient().onProgressChanged(null, 40);
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        web.getWebChromeClient().onReceivedTitle(null, "Page title");
        assertEquals("Page title", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        web.getWebChromeClient().onProgressChanged(null, 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_container_layout).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NLA.class.getName(), next.getComponent().getClassName());
        controller.pause().stop();
        assertEquals("n2", NewsManager.getInstance().getTipNews().getId());
    }

    /**
     * The panel with a ready native ad (showAd puts it in LOADING): the page's end moves it to
     * LOADED, whose action hides it; LOADED is never reached from HIDE, and close hides it.
     */
    @Test
    public void panelGoesFromLoadingToLoadedAndItsActionOrCloseHidesIt() throws Exception {
        NBA activity = start("https://news.example/2", "n2").get();
        Method setState = NBA.class.getDeclaredMethod("setState",
                Class.forName("com.elriro.ibn.NBA$LoadState"));
        setState.setAccessible(true);
        Object[] states = Class.forName("com.elriro.ibn.NBA$LoadState").getEnumConstants();
        View panel = activity.findViewById(R.id.ad_container_layout);
        TextView action = (TextView) activity.findViewById(R.id.loading_action);
        ShadowWebView web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview));

        setState.invoke(activity, states[1]);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(activity.getString(R.string.s_ibn_wait), action.getText());
        web.getWebChromeClient().onProgressChanged(null, 100);
        assertEquals(activity.getString(R.string.s_ibn_view_site), action.getText());

        action.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, panel.getVisibility());
        setState.invoke(activity, states[2]);
        assertEquals(View.GONE, panel.getVisibility());

        setState.invoke(activity, states[1]);
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.ad_container_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
