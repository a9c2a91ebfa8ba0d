/*
 * A process-wide singleton: each getInstance call rebinds it to the caller's application context
 * and to a new RemoteConfigManager, which getConfig reads on every call, so no parsed state is
 * kept. The configured timeout feeds the ad load options, and markAdShown stores the wall-clock
 * time of a show in the SDK's store.
 */
package com.charge.ads;

import android.content.Context;
import android.text.TextUtils;

import com.adsdk.core.AdNetwork;
import com.adsdk.core.AdOptions;
import com.adsdk.core.config.ConfigSource;
import com.adsdk.core.config.RemoteConfigManager;
import com.adsdk.core.prefs.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the charge ad's configuration, a JSON value under {@link #CONFIG_KEY} (local store first,
 * then Remote Config), and records when its ad was shown.
 */
public class ChargeAdManager {

    public static final String CONFIG_KEY = "charge_ad_config";
    public static final String LAST_SHOWN_KEY = "charge_ad_last_shown";

    private static ChargeAdManager instance;

    private Context context;
    private ConfigSource config;

    private ChargeAdManager() {
    }

    public static synchronized ChargeAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChargeAdManager();
        }
        // Each call reads through the caller's application context
        instance.context = context.getApplicationContext();
        // Replaced on every call, so values are always read through the latest context.
        instance.config = new RemoteConfigManager(instance.context);
        return instance;
    }

    /** The configuration as it stands now; null when none is set or it is not JSON. */
    public ChargeAdState getConfig() {
        String value = config.getValue(CONFIG_KEY);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // A value that is not a JSON object, such as an array, throws here and yields null.
            return new ChargeAdState(new JSONObject(value));
        } catch (JSONException e) {
            return null;
        }
    }

    public ChargeAdState getState() {
        return getConfig();
    }

    /** The load options of the charge ad: the configured timeout for each network. */
    public AdOptions buildAdOptions() {
        AdOptions.Builder options = new AdOptions.Builder();
        ChargeAdState state = getConfig();
        // No config, or a timeout of 0 or less, leaves the builder's defaults; for example,
        // timeout 1000 sets PRIMARY's load timeout and SECONDARY's request timeout to 1000.
        if (state != null && state.timeout > 0) {
            options.setLoadTimeout(AdNetwork.PRIMARY, state.timeout);
            options.setRequestTimeout(AdNetwork.SECONDARY, state.timeout);
        }
        return options.build();
    }

    /** Records when the charge ad was last shown. */
    public void markAdShown() {
        PrefsStore.putLong(context, LAST_SHOWN_KEY, System.currentTimeMillis());
    }
}
