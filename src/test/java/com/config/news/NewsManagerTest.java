package com.config.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.adsdk.core.prefs.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsManagerTest {

    /** Two news, "n1" and "n2", and the module's ad units (named from the prefix) as the config. */
    public static void feed(String units) {
        PrefsStore.putLocalValue(RuntimeEnvironment.getApplication(), NewsManager.KEY_NEWS,
                "[{\"id\":\"n1\",\"title\":\"First\",\"url\":\"https://news.example/1\","
                        + "\"source\":\"Daily\",\"time\":\"10:00\",\"description\":\"One\","
                        + "\"cover\":\"https://news.example/1.png\"},"
                        + "{\"id\":\"n2\",\"title\":\"Second\",\"url\":\"https://news.example/2\"}]");
        PrefsStore.putLocalValue(RuntimeEnvironment.getApplication(), NewsManager.KEY_AD,
                "{\"banner\":\"" + units + "_banner\",\"interstitial\":\"" + units + "_inter\","
                        + "\"native\":\"1234\",\"tip_banner\":\"" + units + "_tip\","
                        + "\"placeholder_delay\":1500}");
    }

    @Test
    public void tipIsTheFirstUnshownNewsUntilAllAreShown() {
        NewsManager manager = NewsManager.getInstance();
        assertNull(manager.getTipNews());
        assertNull(manager.getAdConfig());

        feed("nm");
        assertEquals("n1", manager.getTipNews().getId());
        manager.markAsShown("n1");
        assertEquals("n2", manager.getTipNews().getId());
        manager.markAsShown("n2");
        assertNull(manager.getTipNews());
        assertEquals(2, manager.getNewsList().size());
    }

    @Test
    public void aConfigThatDoesNotParseGivesNoNewsAndNoAds() {
        PrefsStore.putLocalValue(RuntimeEnvironment.getApplication(), NewsManager.KEY_NEWS, "{");
        PrefsStore.putLocalValue(RuntimeEnvironment.getApplication(), NewsManager.KEY_AD, "[");
        assertEquals(0, NewsManager.getInstance().getNewsList().size());
        assertNull(NewsManager.getInstance().getAdConfig());
    }
}
