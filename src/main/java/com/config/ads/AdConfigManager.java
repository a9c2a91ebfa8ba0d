/*
 * A singleton whose getInstance rebinds it to a new RemoteConfigManager over the caller's
 * application context on each call. getAdConfig reads and parses the value anew every time, so
 * changes in the local store or Remote Config show up at once, and refresh asks the source to
 * fetch again.
 */
package com.config.ads;

import android.content.Context;
import android.text.TextUtils;

import com.adsdk.core.config.ConfigSource;
import com.adsdk.core.config.RemoteConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the interstitial screens' ad configuration, a JSON value under {@link #CONFIG_KEY}
 * (local store first, then Remote Config).
 */
public class AdConfigManager {

    public static final String CONFIG_KEY = "interstitial_ad_config";

    private static AdConfigManager instance;

    private ConfigSource config;

    private AdConfigManager() {
    }

    public static synchronized AdConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        // Each call reads through the caller's application context
        instance.config = new RemoteConfigManager(context.getApplicationContext());
        return instance;
    }

    /** Fetches Remote Config again once its 15 minutes have passed. */
    public void refresh() {
        config.refresh();
    }

    /** The configuration as it stands now; null when none is set or it is not JSON. */
    public AdConfig getAdConfig() {
        // An empty or missing value gives null, as does text that is not a JSON object.
        String value = config.getValue(CONFIG_KEY);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new AdConfig(new JSONObject(value));
        } catch (JSONException e) {
            return null;
        }
    }
}
