/*
 * Stores the news list and the news module's ad units as local config values under NewsManager's
 * keys, where PrefsStore local values take priority over remote ones.
 */
package com.config.news;

import com.adsdk.core.prefs.PrefsStore;

import org.robolectric.RuntimeEnvironment;

/** The news module's configuration, as the news screens' tests set it. */
public final class NewsFeed {

    private NewsFeed() {
    }

    /** Two news, "n1" and "n2", and the module's ad units (named from the prefix) as the config. */
    public static void feed(String units) {
        // The second item has only id, title and url, so screens built from this feed must cope
        // with the missing fields.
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
}
