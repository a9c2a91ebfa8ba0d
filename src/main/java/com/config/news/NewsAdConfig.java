/*
 * An immutable set of the news ad units, built only by NewsManager.getAdConfig from the "ibn_ad"
 * object; any of its ids may be null.
 */
package com.config.news;

/**
 * The news module's ad units: the list's banner, the interstitial shown on the list, the native ad
 * of the browser's panel and the tip's banner, with how long the tip covers its banner.
 */
public class NewsAdConfig {

    private final String bannerAdUnitId;
    private final String interstitialAdUnitId;
    private final String nativeAdUnitId;
    private final String tipBannerAdUnitId;
    /**
     * For example, 1500 keeps the placeholder over the tip's banner for a second and a half.
     */
    private final long placeholderDelay;

    /**
     * Ids missing from the config arrive as null and a missing delay as 0, which shows the tip's
     * banner at once.
     */
    NewsAdConfig(String bannerAdUnitId, String interstitialAdUnitId, String nativeAdUnitId,
                 String tipBannerAdUnitId, long placeholderDelay) {
        this.bannerAdUnitId = bannerAdUnitId;
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.nativeAdUnitId = nativeAdUnitId;
        this.tipBannerAdUnitId = tipBannerAdUnitId;
        this.placeholderDelay = placeholderDelay;
    }

    public String getBannerAdUnitId() {
        return bannerAdUnitId;
    }

    public String getInterstitialAdUnitId() {
        return interstitialAdUnitId;
    }

    public String getNativeAdUnitId() {
        return nativeAdUnitId;
    }

    public String getTipBannerAdUnitId() {
        return tipBannerAdUnitId;
    }

    /** Milliseconds the tip's placeholder covers its banner; zero or less shows it at once. */
    public long getPlaceholderDelay() {
        return placeholderDelay;
    }
}
