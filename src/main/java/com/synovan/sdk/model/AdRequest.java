/*
 * Carries what one adapter needs in order to load: three identifiers fixed at construction, and a
 * banner option that can change later.
 */
package com.synovan.sdk.model;

/**
 * What an adapter loads: the app's id on the network, the placement key (the unit), the slot it
 * serves, and the banner's display option.
 */
public class AdRequest {

    private final String appId;
    private final String placementKey;
    private final String slotName;
    /**
     * This is the only mutable field, and it stays 0 until setBannerOption is called.
     */
    private int bannerOption;

    public AdRequest(String appId, String placementKey, String slotName) {
        this.appId = appId;
        this.placementKey = placementKey;
        this.slotName = slotName;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacementKey() {
        return placementKey;
    }

    public String getSlotName() {
        return slotName;
    }

    public int getBannerOption() {
        return bannerOption;
    }

    public void setBannerOption(int bannerOption) {
        this.bannerOption = bannerOption;
    }
}
