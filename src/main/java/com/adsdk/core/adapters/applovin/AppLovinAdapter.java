/*
 * Connects the AppLovin SDK to the BaseAdAdapter contract for banner, interstitial and rewarded
 * ads. Each load method checks in the same order: it reports code 1 when the adapter is disabled,
 * reports ready at once when a usable ad is cached, and reports code 3 when a still-valid load is
 * running. Otherwise it marks loading (state 1) and starts an SDK request whose callbacks set
 * state 2 on success, or state 3 with listener code 4 on failure. Loaded objects are passed to
 * track() so isExpired can age them, and untrack() releases them when shown or replaced. Show
 * methods hand the cached object to the SDK, clear it, and forward display, click and close events
 * to the listener and to the base-class hooks.
 */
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
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;
import com.elriro.ads.cleaner.StringDecryptor;

import java.util.Map;

public class AppLovinAdapter extends BaseAdAdapter {
    /**
     * Interstitial ad returned by the ad service; it must be non-null for showInterstitial to show
     * anything, and it is cleared on show and when the ad is hidden.
     */
    private AppLovinAd loadedAd;

    /**
     * Banner view that finished loading and can be placed; showBanner clears it unless
     * keepBannerAfterShow() is true, so isBannerReady turns false after a normal show.
     */
    private AppLovinAdView banner;

    /**
     * View created by the most recent loadBanner; adReceived promotes it to banner, and a later
     * load destroys it unless it is the view on screen.
     */
    private AppLovinAdView pendingBanner;

    /**
     * View last added to a container by showBanner; only destroyBanner releases it, and loadBanner
     * skips destroying pendingBanner when it is this same view.
     */
    private AppLovinAdView displayedBanner;

    /**
     * Dialog created on the first loadInterstitial and reused afterwards, so its click and display
     * listeners are attached only once.
     */
    private AppLovinInterstitialAdDialog interstitial;

    /**
     * Incentivized object recreated by every loadRewarded and set to null after a show, so each
     * rewarded show needs a new load.
     */
    private AppLovinIncentivizedInterstitial rewarded;

    /**
     * Base setup runs before the SDK is initialized with the same context.
     */
    @Override
    public void init(final Context context) {
        super.init(context);
        AppLovinSdk.initializeSdk(context);
    }

    @Override
    public String getZoneId() {
        return StringDecryptor.decrypt("");
    }

    /**
     * A banner counts as ready only when a loaded view exists and the tracked view has not
     * expired; it logs only when the result is true.
     */
    @Override
    public boolean isBannerReady() {
        boolean adLoaded = false;
        if (banner != null) {
            adLoaded = !isExpired(banner);
        }
        if (adLoaded) {
            LogUtil.logDebug(StringDecryptor.decrypt(""),
                    getZoneId() + StringDecryptor.decrypt("") + getSourceName() + StringDecryptor.decrypt("") + getSlotTag()
                            + StringDecryptor.decrypt("") + adLoaded);
        }
        return adLoaded;
    }

    @Override
    public void loadBanner(int delayFallback) {
        // A disabled adapter fails fast with code 1 and starts no SDK request.
        if (!isEnabled()) {
            LogUtil.logVerbose(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("") + getZoneId()
                            + StringDecryptor.decrypt("") + getSourceName());
            if (getListener() != null) {
                getListener().onBannerLoadFailed(1);
            }
            return;
        }

        // A cached, unexpired banner short-circuits the load; the true argument marks this cached
        // path, while the fresh-load callback passes false.
        if (isBannerReady()) {
            LogUtil.logDebug(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("") + getZoneId()
                            + StringDecryptor.decrypt("") + getSourceName());
            onBannerReady(true);
            return;
        }

        // A load is already running: wait for it unless it has gone stale
        if (isLoading()) {
            // A valid in-flight request is reported as code 3 rather than duplicated; a stale one
            // has its view destroyed and untracked so the new request below replaces it.
            if (isLoadStillValid()) {
                LogUtil.logDebug(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("") + getZoneId()
                                + StringDecryptor.decrypt("") + getSourceName());
                if (getListener() != null) {
                    getListener().onBannerLoadFailed(3);
                }
                return;
            } else {
                LogUtil.logDebug(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("") + getZoneId()
                                + StringDecryptor.decrypt("") + getSourceName());
                if (pendingBanner != null) {
                    pendingBanner.destroy();
                    untrack(pendingBanner);
                }
            }
        } else if (pendingBanner != null && pendingBanner != displayedBanner) {
            // The earlier view, failed or expired and not on screen, is released
            pendingBanner.destroy();
            untrack(pendingBanner);
        }
        // State 1 marks this request as in flight for isLoading(); the load callbacks move it to 2
        // on success or 3 on failure.
        setLoadState(true, 1);
        // The caller's fallback delay is stored before the request starts.
        setBannerDelay(delayFallback);

        // Each load builds a new banner-sized view for the slot's unit id; the listeners below are
        // attached to this view before loading begins.
        pendingBanner = new AppLovinAdView(AppLovinAdSize.BANNER, adSlot.getUnitId(), context);
        pendingBanner.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("") + getZoneId()
                        + StringDecryptor.decrypt("") + getSourceName());
                // Order matters: the loading state is cleared and the view is tracked for expiry
                // before it becomes banner, so isBannerReady can age it. Only then are the base
                // hook and listener told.
                setLoadState(false, 2);
                track(pendingBanner);
                banner = pendingBanner;
                onLoadSucceeded();
                onBannerReady(false);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getErrorMessage(errorCode) + StringDecryptor.decrypt("") + getSlotTag()
                        + StringDecryptor.decrypt("") + getZoneId() + StringDecryptor.decrypt("") + getSourceName() + StringDecryptor.decrypt("") + getLoadTime());
                // Failure ends the loading state with 3, gives the listener code 4, and passes the
                // formatted SDK error text to the base class.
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
                LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                if (getListener() != null) {
                    getListener().onBannerShown();
                }
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                // Closing a banner notifies the listener first and then the base close hook.
                LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                if (getListener() != null) {
                    getListener().onBannerClosed();
                }
                onClose();
            }
        });
        // A click runs the base click hook before the listener is told.
        pendingBanner.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                onClick();
                if (getListener() != null) {
                    getListener().onBannerClicked();
                }
                // When banners are kept after show, a click drops the cached reference, so
                // isBannerReady returns false and the next loadBanner fetches a new view.
                if (keepBannerAfterShow()) {
                    banner = null;
                }
            }
        });
        // The request starts only after all three listeners are set; onLoadRequested follows, so
        // the base class records the request even though results arrive later.
        pendingBanner.loadNextAd();
        onLoadRequested();
        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
    }

    /**
     * Builds the log and failure text from the SDK code in three branches: the SDK's no-fill
     * constant, the literal -103, and every other code. Each branch puts the numeric code between
     * a prefix and a suffix.
     */
    private String getErrorMessage(int errorCode) {
        String message;

        if (errorCode == AppLovinErrorCodes.NO_FILL) {
            message = (StringDecryptor.decrypt("") + errorCode) + StringDecryptor.decrypt("");
        } else if (errorCode == -103) {
            message = (StringDecryptor.decrypt("") + errorCode) + StringDecryptor.decrypt("");
        } else {
            message = (StringDecryptor.decrypt("") + errorCode) + StringDecryptor.decrypt("");
        }
        return message;
    }

    @Override
    public void showBanner(final ViewGroup container) {
        LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        try {
            // The view is untracked first, so expiry no longer applies to a banner that is already
            // on screen.
            untrack(banner);
            container.removeAllViews();
            // An Android view can have only one parent, so it is detached from any earlier
            // container before addView; otherwise addView would throw.
            ViewParent viewParent = banner.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(banner);
            }
            container.addView(banner);
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            // Recorded so destroyBanner can release this view and loadBanner won't destroy it
            // while it is on screen.
            displayedBanner = banner;
            if (!keepBannerAfterShow()) {
                banner = null;
            }
            // The impression hook runs once the view is attached, not when the SDK later reports
            // adDisplayed.
            onImpression();
        } catch (Exception e) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
        }
    }

    /**
     * Starts from the base result and overrides it only when both the ad and the dialog exist. For
     * example, a loaded ad that has expired gives false whatever the base class said.
     */
    @Override
    public boolean isInterstitialReady() {
        boolean adLoaded = super.isInterstitialReady();
        if (loadedAd != null) {
            if (interstitial != null) {
                adLoaded = !isExpired(loadedAd);
            }
        }
        if (adLoaded) {
            LogUtil.logDebug(StringDecryptor.decrypt(""),
                    getZoneId() + StringDecryptor.decrypt("") + getSourceName() + StringDecryptor.decrypt("") + getSlotTag()
                            + StringDecryptor.decrypt("") + adLoaded);
        }
        return adLoaded;
    }

    @Override
    public void loadInterstitial() {
        // Same disabled check as banners, but it reports through onAdLoadFailed.
        if (!isEnabled()) {
            LogUtil.logVerbose(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("") + getZoneId()
                            + StringDecryptor.decrypt("") + getSourceName());
            if (getListener() != null) {
                getListener().onAdLoadFailed(1);
            }
            return;
        }

        if (isInterstitialReady()) {
            LogUtil.logDebug(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("") + getZoneId()
                            + StringDecryptor.decrypt("") + getSourceName());
            // markReady is called only when a listener is present, just before it is told the
            // cached ad is loaded.
            if (getListener() != null) {
                markReady();
                getListener().onInterstitialLoaded(this);
            }
            return;
        }

        if (isLoading()) {
            if (isLoadStillValid()) {
                LogUtil.logDebug(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("") + getZoneId()
                                + StringDecryptor.decrypt("") + getSourceName());
                if (getListener() != null) {
                    getListener().onAdLoadFailed(3);
                }
                return;
            }
            LogUtil.logDebug(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("") + getZoneId()
                            + StringDecryptor.decrypt("") + getSourceName());
            // A stale load untracks the previous ad; loadedAd itself stays set until a new ad
            // arrives.
            if (loadedAd != null) {
                untrack(loadedAd);
            }
        }
        setLoadState(true, 1);
        // The dialog and its listeners are built lazily on the first load and reused by every
        // later show.
        if (interstitial == null) {
            interstitial = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
            interstitial.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                    if (getListener() != null) {
                        getListener().onInterstitialClicked();
                    }
                    onClick();
                }
            });
            interstitial.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                    // The impression hook runs before the listener hears that the interstitial was
                    // shown.
                    onImpression();
                    if (getListener() != null) {
                        getListener().onInterstitialShown();
                    }
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                    // Hiding the ad clears loadedAd, so isInterstitialReady falls back to the base
                    // result until the next load.
                    loadedAd = null;
                    if (getListener() != null) {
                        getListener().onInterstitialClosed();
                    }
                    onClose();
                }
            });
        }

        // The SDK call is wrapped so that a synchronous exception is reported the same way as an
        // asynchronous failure: state 3, code 4, and the exception text as the message.
        // onLoadRequested still runs afterwards.
        try {
            AppLovinSdk.getInstance(context).getAdService().loadNextAdForZoneId(adSlot.getUnitId(), new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("") + getZoneId()
                            + StringDecryptor.decrypt("") + getSourceName());
                    // The ad is stored and tracked before the listener is told, so a readiness
                    // check made from inside onInterstitialLoaded sees it.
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
                    LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getErrorMessage(errorCode) + StringDecryptor.decrypt("") + getSlotTag()
                            + StringDecryptor.decrypt("") + getZoneId() + StringDecryptor.decrypt("") + getSourceName() + StringDecryptor.decrypt("") + getLoadTime());
                    setLoadState(false, 3);
                    if (getListener() != null) {
                        getListener().onAdLoadFailed(4);
                    }
                    onLoadFailed(getErrorMessage(errorCode));
                }
            });
        } catch (Exception e) {
            LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e + StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("")
                    + getZoneId() + StringDecryptor.decrypt("") + getSourceName() + StringDecryptor.decrypt("") + getLoadTime());
            setLoadState(false, 3);
            if (getListener() != null) {
                getListener().onAdLoadFailed(4);
            }
            onLoadFailed(String.valueOf(e));
        }
        onLoadRequested();
        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
    }

    /**
     * Returns true once the ad has been handed to the dialog; the ad is then untracked and cleared
     * at once, so a second call returns false until another load. Display events arrive later
     * through the dialog's listeners.
     */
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

    /**
     * With no rewarded object, this uses the base interstitial-ready result; otherwise both SDK
     * readiness and non-expiry are required.
     */
    @Override
    public boolean isRewardedReady() {
        boolean adLoaded = super.isInterstitialReady();
        if (rewarded != null) {
            adLoaded = rewarded.isAdReadyToDisplay() && !isExpired(rewarded);
        }
        if (adLoaded) {
            LogUtil.logDebug(StringDecryptor.decrypt(""),
                    getZoneId() + StringDecryptor.decrypt("") + getSourceName() + StringDecryptor.decrypt("") + getSlotTag()
                            + StringDecryptor.decrypt("") + adLoaded);
        }
        return adLoaded;
    }

    @Override
    public void loadRewarded() {
        // Disabled adapters fail with code 1, the same as interstitials.
        if (!isEnabled()) {
            LogUtil.logVerbose(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("") + getZoneId()
                            + StringDecryptor.decrypt("") + getSourceName());
            if (getListener() != null) {
                getListener().onAdLoadFailed(1);
            }
            return;
        }

        if (isRewardedReady()) {
            LogUtil.logDebug(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("") + getZoneId()
                            + StringDecryptor.decrypt("") + getSourceName());
            // A cached, ready rewarded ad is reported as loaded without a new request.
            if (getListener() != null) {
                markReady();
                getListener().onRewardedLoaded(this);
            }
            return;
        }

        if (isLoading()) {
            if (isLoadStillValid()) {
                LogUtil.logDebug(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("") + getZoneId()
                                + StringDecryptor.decrypt("") + getSourceName());
                if (getListener() != null) {
                    getListener().onAdLoadFailed(3);
                }
                return;
            }
            LogUtil.logDebug(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("") + getZoneId()
                            + StringDecryptor.decrypt("") + getSourceName());
            // A stale load untracks the old object; the new instance created below then replaces
            // it.
            if (rewarded != null) {
                untrack(rewarded);
            }
        }
        setLoadState(true, 1);
        // A new incentivized object per load means any earlier preload's readiness is discarded.
        rewarded = AppLovinIncentivizedInterstitial.create(adSlot.getUnitId(), AppLovinSdk.getInstance(context));
        rewarded.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getSlotTag() + StringDecryptor.decrypt("") + getZoneId()
                        + StringDecryptor.decrypt("") + getSourceName());
                setLoadState(false, 2);
                // The rewarded object itself, not the received ad, is tracked, since
                // isRewardedReady checks expiry on that object.
                track(rewarded);
                onLoadSucceeded();
                if (getListener() != null) {
                    markReady();
                    getListener().onRewardedLoaded(AppLovinAdapter.this);
                }

            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getErrorMessage(errorCode) + StringDecryptor.decrypt("") + getSlotTag()
                        + StringDecryptor.decrypt("") + getZoneId() + StringDecryptor.decrypt("") + getSourceName() + StringDecryptor.decrypt("") + getLoadTime());
                setLoadState(false, 3);
                if (getListener() != null) {
                    getListener().onAdLoadFailed(4);
                }
                onLoadFailed(getErrorMessage(errorCode));
            }
        });
        onLoadRequested();
        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
    }

    @Override
    public boolean showRewarded() {
        boolean shown = false;
        // Shows only when an object exists and the SDK reports it ready; otherwise this returns
        // false and nothing is shown.
        if (rewarded != null) {
            if (rewarded.isAdReadyToDisplay()) {
                rewarded.show(context, new AppLovinAdRewardListener() {
                    @Override
                    public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
                        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                        // The reward name and value come from two entries in the SDK response. If
                        // anything here throws, for example on a null response, error stays null
                        // and the listener receives null. A missing entry only leaves that field
                        // null.
                        AdError error = null;
                        try {
                            String reward = response.get(StringDecryptor.decrypt(""));
                            String name = response.get(StringDecryptor.decrypt(""));
                            error = new AdError();
                            error.setName(name);
                            error.setValue(reward);
                        } catch (Exception ignored) {
                        }
                        if (getListener() != null) {
                            getListener().onRewarded(error);
                        }
                        // The base reward hook runs after the listener, whether or not the reward
                        // details could be read.
                        onRewardGranted();
                    }

                    // Over-quota, rejected, failed-validation and declined outcomes are not
                    // forwarded to the listener or the base class.
                    @Override
                    public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
                    }

                    @Override
                    public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
                    }

                    @Override
                    public void validationRequestFailed(AppLovinAd ad, int errorCode) {
                    }

                    public void userDeclinedToViewAd(AppLovinAd ad) {
                    }
                }, new AppLovinAdVideoPlaybackListener() {
                    @Override
                    public void videoPlaybackBegan(AppLovinAd ad) {
                        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                        if (getListener() != null) {
                            getListener().onRewardedVideoStarted();
                        }
                    }

                    @Override
                    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                        if (getListener() != null) {
                            getListener().onRewardedVideoCompleted();
                        }
                    }
                }, new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd ad) {
                        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                        if (getListener() != null) {
                            getListener().onRewardedShown();
                        }
                        // The rewarded listener hears of the show before the impression hook runs,
                        // the reverse of the interstitial order.
                        onImpression();
                    }

                    @Override
                    public void adHidden(AppLovinAd ad) {
                        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                        if (getListener() != null) {
                            getListener().onRewardedClosed();
                        }
                        onClose();
                    }
                }, new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd ad) {
                        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                        if (getListener() != null) {
                            getListener().onRewardedClicked();
                        }
                        onClick();
                    }
                });
                // The object is released right after show is called, so isRewardedReady falls back
                // to the base result and a new loadRewarded is needed.
                untrack(rewarded);
                rewarded = null;
                onShowCalled();
                shown = true;
            }
        }
        return shown;
    }

    /**
     * Releases only the view on screen; banner and pendingBanner are left untouched, so a loaded
     * but not yet shown banner survives this call.
     */
    @Override
    public void destroyBanner() {
        if (displayedBanner != null) {
            displayedBanner.destroy();
            displayedBanner = null;
        }
    }
}
