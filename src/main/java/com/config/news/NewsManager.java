/*
 * A stateless singleton: every read builds a RemoteConfigManager over the application context, so
 * the news and ad units always reflect the latest local or remote value. getTipNews walks the news
 * list in order and skips ids in the shown set. markAsShown adds an id to that set, which is
 * stored as a JSON array string under "ibn_shown_ids". Parsing errors are logged, and whatever was
 * read up to the error is kept.
 */
package com.config.news;

import android.content.Context;
import android.text.TextUtils;

import com.adsdk.core.config.RemoteConfigManager;
import com.adsdk.core.prefs.PrefsStore;
import com.elriro.ibn.model.NewsItem;
import com.security.fingerprint.applocker.pro.SecurityLockApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The news module's configuration, read fresh on each call through RemoteConfigManager (the local
 * store first, then Remote Config):
 * <ul>
 * <li>{@link #KEY_NEWS}: a JSON array of news, each
 * {"id", "title", "url", "source", "time", "description", "cover"};</li>
 * <li>{@link #KEY_AD}: a JSON object of ad units,
 * {"banner", "interstitial", "native", "tip_banner", "placeholder_delay"}.</li>
 * </ul>
 * The ids of the news already shown are kept in the SDK's store.
 */
public class NewsManager {

    public static final String KEY_NEWS = "ibn_news";
    public static final String KEY_AD = "ibn_ad";
    private static final String KEY_SHOWN = "ibn_shown_ids";

    private static NewsManager instance;

    private NewsManager() {
    }

    public static synchronized NewsManager getInstance() {
        if (instance == null) {
            instance = new NewsManager();
        }
        return instance;
    }

    /** The news of the config in its order; empty when there is none or it does not parse. */
    public List<NewsItem> getNewsList() {
        // Returned even on failure: a bad entry stops the loop, leaving the news before it in the
        // list.
        List<NewsItem> list = new ArrayList<>();
        String value = new RemoteConfigManager(context()).getValue(KEY_NEWS);
        if (TextUtils.isEmpty(value)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                JSONObject news = array.getJSONObject(i);
                // Missing fields become empty strings, so a news without an id has id "" and is
                // offered as a tip until "" is marked shown.
                list.add(new NewsItem(news.optString("id"), news.optString("title"),
                        news.optString("url"), news.optString("source"), news.optString("time"),
                        news.optString("description"), news.optString("cover")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The first news of the list that was not shown yet, or null when every one was. */
    public NewsItem getTipNews() {
        Set<String> shown = readShownIds();
        for (NewsItem news : getNewsList()) {
            // For example, news a, b, c with shown {a} returns b; once b is marked, c follows.
            if (!shown.contains(news.getId())) {
                return news;
            }
        }
        return null;
    }

    /** The ad units, or null when the config has none or it does not parse. */
    public NewsAdConfig getAdConfig() {
        String value = new RemoteConfigManager(context()).getValue(KEY_AD);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            JSONObject ad = new JSONObject(value);
            // A value that is not a JSON object throws here and yields null.
            return new NewsAdConfig(ad.optString("banner", null),
                    ad.optString("interstitial", null), ad.optString("native", null),
                    ad.optString("tip_banner", null), ad.optLong("placeholder_delay"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void markAsShown(String id) {
        Set<String> shown = readShownIds();
        // add returns false for an id already in the set, so repeats skip the write; the whole set
        // is rewritten, in first-shown order.
        if (shown.add(id)) {
            PrefsStore.putString(context(), KEY_SHOWN, new JSONArray(shown).toString());
        }
    }

    private Set<String> readShownIds() {
        Set<String> shown = new LinkedHashSet<>();
        String value = PrefsStore.getValue(context(), KEY_SHOWN);
        if (!TextUtils.isEmpty(value)) {
            try {
                // A stored value that does not parse leaves the set empty, so every news counts as
                // unshown again.
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    shown.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return shown;
    }

    /** The screens call getInstance() without a context: the running application is used. */
    private static Context context() {
        // Every method reads the store and the config through this application context.
        return SecurityLockApplication.getAppContext();
    }
}
