package com.adsdk.core;

import android.content.Context;

import com.adsdk.core.config.ConfigSource;
import com.adsdk.core.config.RemoteConfigManager;

/**
 * Connects the app's screens to the ad networks' adapters, and keeps the remote configuration
 * that the ad, news and charge configs read fresh.
 */
public class AdManager {

    private static AdManager instance;

    private final Context context;
    private final ConfigSource config;

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
        this.config = new RemoteConfigManager(this.context);
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /** Called at app start: refreshes the remote configuration. */
    public void load() {
        config.refresh();
    }
}
