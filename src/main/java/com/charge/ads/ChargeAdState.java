/*
 * Built only in this package from a parsed object, so ChargeAdManager decides when one exists;
 * every field is fixed at construction.
 */
package com.charge.ads;

import org.json.JSONObject;

/**
 * The charge ad's configuration, from a JSON value such as
 * {"placement_id": "...", "ad_shown": true, "clicked": false, "close_hidden": false,
 * "pending_package": "...", "timeout": 1000}.
 */
public class ChargeAdState {

    private final String placementId;
    private final boolean adShown;
    private final boolean clicked;
    private final boolean closeHidden;
    private final String pendingPackage;
    /**
     * Package-private so that ChargeAdManager can read it for the load options without a getter.
     */
    final int timeout;

    /**
     * Missing keys give null strings, false flags and a timeout of 0, which
     * ChargeAdManager.buildAdOptions ignores.
     */
    ChargeAdState(JSONObject json) {
        placementId = json.optString("placement_id", null);
        adShown = json.optBoolean("ad_shown");
        clicked = json.optBoolean("clicked");
        closeHidden = json.optBoolean("close_hidden");
        pendingPackage = json.optString("pending_package", null);
        // optInt also accepts a number written as a string, such as "1000".
        timeout = json.optInt("timeout");
    }

    /** The ad unit shown on the cleaning result; null when none. */
    public String getPlacementId() {
        return placementId;
    }

    /** Whether the ad is shown: the scan's back key and close button are then held. */
    public boolean isAdShown() {
        return adShown;
    }

    /** Whether the cleaning screen opens after the scan even when the home key was pressed. */
    public boolean isClicked() {
        return clicked;
    }

    /** Whether the cleaning screen's close button is hidden until the result shows. */
    public boolean isCloseHidden() {
        return closeHidden;
    }

    /** The app launched, when installed, once the cleaning result shows. */
    public String getPendingPackage() {
        return pendingPackage;
    }
}
