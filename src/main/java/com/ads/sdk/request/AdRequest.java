/*
 * Carries a request's fixed name, a settable style and a set of hidden asset names that
 * BaseNativeAd.isAssetEnabled consults.
 */
package com.ads.sdk.request;

import java.util.HashSet;
import java.util.Set;

/**
 * A native ad request: its name, its style (the card's background colour, 0 keeps the layout's)
 * and the assets it leaves out.
 */
public class AdRequest {

    private final String name;
    private int style;
    /**
     * A set, so hiding an asset twice is the same as hiding it once; nothing here removes an asset
     * once it is hidden.
     */
    private final Set<String> hiddenAssets = new HashSet<>();

    public AdRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void hideAsset(String asset) {
        hiddenAssets.add(asset);
    }

    public boolean isAssetHidden(String asset) {
        return hiddenAssets.contains(asset);
    }
}
