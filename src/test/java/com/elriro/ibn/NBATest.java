package com.elriro.ibn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.config.news.NewsManager;
import com.config.news.NewsManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NBATest {

    private ActivityController<NBA> start(String url, String nid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NBA.class)
                .putExtra(NBA.EXTRA_URL, url).putExtra(NBA.EXTRA_NID, nid);
        return Robolectric.buildActivity(NBA.class, intent).setup();
    }

    @Test
    public void loadsTheUrlShowsProgressAndTitleAndBackReturnsToTheListMarkingItShown() {
        NewsManagerTest.feed("");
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
}
