package com.adsdk.core.adapters.applovin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.adsdk.core.AdError;
import com.adsdk.core.adapters.base.BaseAdAdapter;
import com.adsdk.core.log.LogUtil;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.elriro.ads.util.TextResolver;

import java.util.Map;

public class AppLovinAdapter extends BaseAdAdapter {
    private AppLovinAd loadedAd;

    private AppLovinAdView banner;

    private AppLovinAdView pendingBanner;

    private AppLovinAdView displayedBanner;

    private AppLovinInterstitialAdDialog interstitial;

    private AppLovinIncentivizedInterstitial rewarded;

    @Override
    public void init(final Context context) {
        super.init(context);
        AppLovinSdk.initializeSdk(context);
    }

    @Override
    public String getZoneId() {
        return TextResolver.resolve("");
    }

    @Override
    public boolean isBannerReady() {
        boolean adLoaded = false;
        if (banner != null) {
            adLoaded = !isExpired(banner);
        }
        if (adLoaded) {
            LogUtil.logDebug(TextResolver.resolve(""),
                    getZoneId() + TextResolver.resolve("") + getSourceName() + TextResolver.resolve("") + getSlotTag()
                            + TextResolver.resolve("") + adLoaded);
        }
        return adLoaded;
    }

    @Override
    public void loadBanner(int delayFallback) {
        if (!isEnabled()) {
            LogUtil.logVerbose(TextResolver.resolve(""),
                    TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("") + getZoneId()
                            + TextResolver.resolve("") + getSourceName());
            if (getListener() != null) {
                getListener().onBannerLoadFailed(1);
            }
            return;
        }

        if (isBannerReady()) {
            LogUtil.logDebug(TextResolver.resolve(""),
                    TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("") + getZoneId()
                            + TextResolver.resolve("") + getSourceName());
            onBannerReady(true);
            return;
        }

        // A load is already running: wait for it unless it has gone stale
        if (isLoading()) {
            if (isLoadStillValid()) {
                LogUtil.logDebug(TextResolver.resolve(""),
                        TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("") + getZoneId()
                                + TextResolver.resolve("") + getSourceName());
                if (getListener() != null) {
                    getListener().onBannerLoadFailed(3);
                }
                return;
            } else {
                LogUtil.logDebug(TextResolver.resolve(""),
                        TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("") + getZoneId()
                                + TextResolver.resolve("") + getSourceName());
                if (pendingBanner != null) {
                    pendingBanner.destroy();
                    untrack(pendingBanner);
                }
            }
        }
        setLoadState(true, 1);
        setBannerDelay(delayFallback);

        pendingBanner = new AppLovinAdView(AppLovinAdSize.BANNER, adSlot.getUnitId(), context);
        pendingBanner.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                LogUtil.logVerbose(TextResolver.resolve(""), TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("") + getZoneId()
                        + TextResolver.resolve("") + getSourceName());
                setLoadState(false, 2);
                track((Object) pendingBanner);
                banner = pendingBanner;
                onLoadSucceeded();
                onBannerReady(false);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                LogUtil.logVerbose(TextResolver.resolve(""), TextResolver.resolve("") + getErrorMessage(errorCode) + TextResolver.resolve("") + getSlotTag()
                        + TextResolver.resolve("") + getZoneId() + TextResolver.resolve("") + getSourceName() + TextResolver.resolve("") + getLoadTime());
                setLoadState(false, 3);
                if (getListener() != null) {
                    getListener().onBannerLoadFailed(4);
                }
                onLoadFailed(getErrorMessage(errorCode));
            }
        });
        pendingBanner.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                LogUtil.logVerbose(TextResolver.resolve(""), "");
                if (getListener() != null) {
                    getListener().onBannerShown();
                }
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                LogUtil.logVerbose(TextResolver.resolve(""), "");
                if (getListener() != null) {
                    getListener().onBannerClosed();
                }
                onClose();
            }
        });
        pendingBanner.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                LogUtil.logVerbose(TextResolver.resolve(""), "");
                onClick();
                if (getListener() != null) {
                    getListener().onBannerClicked();
                }
                if (keepBannerAfterShow()) {
                    banner = null;
                }
            }
        });
        pendingBanner.loadNextAd();
        onLoadRequested();
        LogUtil.logVerbose(TextResolver.resolve(""), "");
    }

    private String getErrorMessage(int errorCode) {
        String message;

        if (errorCode == 204) {
            message = (TextResolver.resolve("") + errorCode) + TextResolver.resolve("");
        } else if (errorCode == -103) {
            message = (TextResolver.resolve("") + errorCode) + TextResolver.resolve("");
        } else {
            message = (TextResolver.resolve("") + errorCode) + TextResolver.resolve("");
        }
        return message;
    }

    @Override
    public void showBanner(final ViewGroup container) {
        LogUtil.logVerbose(TextResolver.resolve(""), TextResolver.resolve(""));
        try {
            untrack(banner);
            container.removeAllViews();
            ViewParent viewParent = banner.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(banner);
            }
            container.addView(banner);
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            displayedBanner = banner;
            if (!keepBannerAfterShow()) {
                banner = null;
            }
            onImpression();
        } catch (Exception e) {
            LogUtil.logError(TextResolver.resolve(""), TextResolver.resolve("") + e);
        }
    }

    @Override
    public boolean isInterstitialReady() {
        boolean adLoaded = super.isInterstitialReady();
        if (loadedAd != null) {
            if (interstitial != null) {
                adLoaded = !isExpired(loadedAd);
            }
        }
        if (adLoaded) {
            LogUtil.logDebug(TextResolver.resolve(""),
                    getZoneId() + TextResolver.resolve("") + getSourceName() + TextResolver.resolve("") + getSlotTag()
                            + TextResolver.resolve("") + adLoaded);
        }
        return adLoaded;
    }

    @Override
    public void loadInterstitial() {
        if (!isEnabled()) {
            LogUtil.logVerbose(TextResolver.resolve(""),
                    TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("") + getZoneId()
                            + TextResolver.resolve("") + getSourceName());
            if (getListener() != null) {
                getListener().onAdLoadFailed(1);
            }
            return;
        }

        if (isInterstitialReady()) {
            LogUtil.logDebug(TextResolver.resolve(""),
                    TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("") + getZoneId()
                            + TextResolver.resolve("") + getSourceName());
            if (getListener() != null) {
                markReady();
                getListener().onInterstitialLoaded(this);
            }
            return;
        }

        if (isLoading()) {
            if (isLoadStillValid()) {
                LogUtil.logDebug(TextResolver.resolve(""),
                        TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("") + getZoneId()
                                + TextResolver.resolve("") + getSourceName());
                if (getListener() != null) {
                    getListener().onAdLoadFailed(3);
                }
                return;
            }
            LogUtil.logDebug(TextResolver.resolve(""),
                    TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("") + getZoneId()
                            + TextResolver.resolve("") + getSourceName());
            if (loadedAd != null) {
                untrack(loadedAd);
            }
        }
        setLoadState(true, 1);
        if (interstitial == null) {
            interstitial = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
            interstitial.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    LogUtil.logVerbose(TextResolver.resolve(""), "");
                    if (getListener() != null) {
                        getListener().onInterstitialClicked();
                    }
                    onClick();
                }
            });
            interstitial.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    LogUtil.logVerbose(TextResolver.resolve(""), "");
                    onImpression();
                    if (getListener() != null) {
                        getListener().onInterstitialShown();
                    }
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    LogUtil.logVerbose(TextResolver.resolve(""), "");
                    loadedAd = null;
                    if (getListener() != null) {
                        getListener().onInterstitialClosed();
                    }
                    onClose();
                }
            });
        }

        try {
            AppLovinSdk.getInstance(context).getAdService().loadNextAdForZoneId(adSlot.getUnitId(), new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    LogUtil.logVerbose(TextResolver.resolve(""), TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("") + getZoneId()
                            + TextResolver.resolve("") + getSourceName());
                    loadedAd = ad;
                    setLoadState(false, 2);
                    track(loadedAd);
                    onLoadSucceeded();
                    if (getListener() != null) {
                        markReady();
                        getListener().onInterstitialLoaded(AppLovinAdapter.this);
                    }
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    LogUtil.logVerbose(TextResolver.resolve(""), TextResolver.resolve("") + getErrorMessage(errorCode) + TextResolver.resolve("") + getSlotTag()
                            + TextResolver.resolve("") + getZoneId() + TextResolver.resolve("") + getSourceName() + TextResolver.resolve("") + getLoadTime());
                    setLoadState(false, 3);
                    if (getListener() != null) {
                        getListener().onAdLoadFailed(4);
                    }
                    onLoadFailed(getErrorMessage(errorCode));
                }
            });
        } catch (Exception e) {
            LogUtil.logVerbose(TextResolver.resolve(""), TextResolver.resolve("") + e + TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("")
                    + getZoneId() + TextResolver.resolve("") + getSourceName() + TextResolver.resolve("") + getLoadTime());
            setLoadState(false, 3);
            if (getListener() != null) {
                getListener().onAdLoadFailed(4);
            }
            onLoadFailed(String.valueOf(e));
        }
        onLoadRequested();
        LogUtil.logVerbose(TextResolver.resolve(""), "");
    }

    @Override
    public boolean showInterstitial() {
        boolean shown = false;
        if (interstitial != null) {
            if (loadedAd != null) {
                interstitial.showAndRender(loadedAd);
                untrack(loadedAd);
                loadedAd = null;
                onShowCalled();
                shown = true;
            }
        }
        return shown;
    }

    @Override
    public boolean isRewardedReady() {
        boolean adLoaded = super.isInterstitialReady();
        if (rewarded != null) {
            adLoaded = rewarded.isAdReadyToDisplay() && !isExpired(rewarded);
        }
        if (adLoaded) {
            LogUtil.logDebug(TextResolver.resolve(""),
                    getZoneId() + TextResolver.resolve("") + getSourceName() + TextResolver.resolve("") + getSlotTag()
                            + TextResolver.resolve("") + adLoaded);
        }
        return adLoaded;
    }

    @Override
    public void loadRewarded() {
        if (!isEnabled()) {
            LogUtil.logVerbose(TextResolver.resolve(""),
                    TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("") + getZoneId()
                            + TextResolver.resolve("") + getSourceName());
            if (getListener() != null) {
                getListener().onAdLoadFailed(1);
            }
            return;
        }

        if (isRewardedReady()) {
            LogUtil.logDebug(TextResolver.resolve(""),
                    TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("") + getZoneId()
                            + TextResolver.resolve("") + getSourceName());
            if (getListener() != null) {
                markReady();
                getListener().onRewardedLoaded(this);
            }
            return;
        }

        if (isLoading()) {
            if (isLoadStillValid()) {
                LogUtil.logDebug(TextResolver.resolve(""),
                        TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("") + getZoneId()
                                + TextResolver.resolve("") + getSourceName());
                if (getListener() != null) {
                    getListener().onAdLoadFailed(3);
                }
                return;
            }
            LogUtil.logDebug(TextResolver.resolve(""),
                    TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("") + getZoneId()
                            + TextResolver.resolve("") + getSourceName());
            if (rewarded != null) {
                untrack(rewarded);
            }
        }
        setLoadState(true, 1);
        rewarded = AppLovinIncentivizedInterstitial.create(adSlot.getUnitId(), AppLovinSdk.getInstance(context));
        rewarded.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                LogUtil.logVerbose(TextResolver.resolve(""), TextResolver.resolve("") + getSlotTag() + TextResolver.resolve("") + getZoneId()
                        + TextResolver.resolve("") + getSourceName());
                setLoadState(false, 2);
                track(rewarded);
                onLoadSucceeded();
                if (getListener() != null) {
                    markReady();
                    getListener().onRewardedLoaded(AppLovinAdapter.this);
                }

            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                LogUtil.logVerbose(TextResolver.resolve(""), TextResolver.resolve("") + getErrorMessage(errorCode) + TextResolver.resolve("") + getSlotTag()
                        + TextResolver.resolve("") + getZoneId() + TextResolver.resolve("") + getSourceName() + TextResolver.resolve("") + getLoadTime());
                setLoadState(false, 3);
                if (getListener() != null) {
                    getListener().onAdLoadFailed(4);
                }
                onLoadFailed(getErrorMessage(errorCode));
            }
        });
        onLoadRequested();
        LogUtil.logVerbose(TextResolver.resolve(""), "");
    }

    @Override
    public boolean showRewarded() {
        boolean shown = false;
        if (rewarded != null) {
            if (rewarded.isAdReadyToDisplay()) {
                rewarded.show(context, new AppLovinAdRewardListener() {
                    @Override
                    public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
                        LogUtil.logVerbose(TextResolver.resolve(""), "");
                        AdError error = null;
                        try {
                            String reward = response.get(TextResolver.resolve(""));
                            String name = response.get(TextResolver.resolve(""));
                            error = new AdError();
                            error.a(name);
                            error.b(reward);
                        } catch (Exception ignored) {
                        }
                        if (getListener() != null) {
                            getListener().onRewarded(error);
                        }
                        onRewardGranted();
                    }

                    @Override
                    public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
                    }

                    @Override
                    public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
                    }

                    @Override
                    public void validationRequestFailed(AppLovinAd ad, int errorCode) {
                    }

                    @Override
                    public void userDeclinedToViewAd(AppLovinAd ad) {
                    }
                }, new AppLovinAdVideoPlaybackListener() {
                    @Override
                    public void videoPlaybackBegan(AppLovinAd ad) {
                        LogUtil.logVerbose(TextResolver.resolve(""), "");
                        if (getListener() != null) {
                            getListener().onRewardedVideoStarted();
                        }
                    }

                    @Override
                    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                        LogUtil.logVerbose(TextResolver.resolve(""), "");
                        if (getListener() != null) {
                            getListener().onRewardedVideoCompleted();
                        }
                    }
                }, new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd ad) {
                        LogUtil.logVerbose(TextResolver.resolve(""), "");
                        if (getListener() != null) {
                            getListener().onRewardedShown();
                        }
                        onImpression();
                    }

                    @Override
                    public void adHidden(AppLovinAd ad) {
                        LogUtil.logVerbose(TextResolver.resolve(""), "");
                        if (getListener() != null) {
                            getListener().onRewardedClosed();
                        }
                        onClose();
                    }
                }, new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd ad) {
                        LogUtil.logVerbose(TextResolver.resolve(""), "");
                        if (getListener() != null) {
                            getListener().onRewardedClicked();
                        }
                        onClick();
                    }
                });
                untrack(rewarded);
                rewarded = null;
                onShowCalled();
                shown = true;
            }
        }
        return shown;
    }

    @Override
    public void destroyBanner() {
        if (displayedBanner != null) {
            displayedBanner.destroy();
            displayedBanner = null;
        }
    }
}
