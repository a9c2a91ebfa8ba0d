/*
 * Holds the two unit ids parsed from the config object; only AdConfigManager, inside this package,
 * builds it.
 */
package com.config.ads;

import org.json.JSONObject;

/**
 * The interstitial screens' ad units, from a JSON value such as
 * {"native_unit_id": "...", "full_screen_unit_id": "..."}.
 */
public class AdConfig {

    private final String nativeAdUnitId;
    private final String fullScreenAdUnitId;

    /**
     * A missing key leaves its id null rather than an empty string.
     */
    AdConfig(JSONObject json) {
        nativeAdUnitId = json.optString("native_unit_id", null);
        fullScreenAdUnitId = json.optString("full_screen_unit_id", null);
    }

    public String getNativeAdUnitId() {
        return nativeAdUnitId;
    }

    public String getFullScreenAdUnitId() {
        return fullScreenAdUnitId;
    }
}
