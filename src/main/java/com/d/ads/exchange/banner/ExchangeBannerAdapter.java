/*
 * Wraps an exchange banner (ExchangeBannerAd) and an interstitial (type e) behind the
 * BaseAdAdapter contract, so callers load, check readiness, show and destroy through inherited
 * methods. Each format keeps its own ad object and loaded flag. Both formats use the same
 * setLoadState, isLoading and isWithinLoadTimeout calls, and none of them takes a format argument.
 * A load goes through four steps: fail if the adapter is disabled, answer at once if an ad is
 * ready, refuse or discard a load still in flight, then build a fresh ad object, attach a listener
 * and issue the request. Listener callbacks set the flags, update base-class records and reports,
 * and forward events to getListener(), with SDK error codes translated by mapErrorCode.
 */
package com.d.ads.exchange.banner;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.adsdk.core.ads.base.BaseAdAdapter;
import com.adsdk.core.log.LogUtil;
import com.elriro.ads.cleaner.StringDecryptor;
import com.we.sdk.exchange.ExchangeBannerAd;
import com.we.sdk.exchange.a_2;
import com.we.sdk.exchange.b_2;
import com.we.sdk.exchange.c_2;
import com.we.sdk.exchange.d_2;
import com.we.sdk.exchange.e;

public class ExchangeBannerAdapter extends BaseAdAdapter {
    private final String tag = StringDecryptor.decrypt("");

    @Override
    public String getTag() {
        return StringDecryptor.decrypt("");
    }

    @Override
    public void setAdUnitId(String unitId) {
        super.setAdUnitId(unitId);

        // Runs after the base class has stored the new id, and runs again on every later call to
        // setAdUnitId.
        b_2.a(context);
    }

    // -----------------------------------------
    // region Banner Ad Management

    private ExchangeBannerAd bannerAd;
    /**
     * Set true only in the banner's onAdLoaded. It is cleared in showBanner or onAdClicked,
     * depending on shouldKeepAfterShow().
     */
    private boolean bannerLoaded;

    @Override
    public boolean isAdReady() {
        // All three conditions must hold. An object that has not yet called onAdLoaded, or one
        // that isAdExpired reports as expired, is not ready.
        boolean ready = bannerLoaded
                && bannerAd != null
                && !isAdExpired(bannerAd);

        if (ready) {
            LogUtil.logDebug(StringDecryptor.decrypt(""), getTag() + StringDecryptor.decrypt("") + getAdUnitId() + StringDecryptor.decrypt("") + getPlacementName() + StringDecryptor.decrypt("") + ready);
        }

        return ready;
    }

    @Override
    public void loadBanner(final int size) {
        // A disabled adapter fails with code 1 and leaves bannerAd untouched.
        if (!isEnabled()) {
            LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getPlacementName() + StringDecryptor.decrypt("") + getTag() + StringDecryptor.decrypt("") + getAdUnitId());
            if (getListener() != null) {
                getListener().onBannerLoadFailed(1);
            }
            return;
        }

        // A ready banner is reported as loaded again without a new request. The argument is true
        // here, while onAdLoaded passes false.
        if (isAdReady()) {
            LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getPlacementName() + StringDecryptor.decrypt("") + getTag() + StringDecryptor.decrypt("") + getAdUnitId());
            notifyBannerLoaded(true);
            return;
        }

        if (isLoading()) {
            // A load still inside its timeout window wins: this call fails with code 3 and the
            // pending request is left alone. Past the timeout, the old banner is destroyed, its
            // record is cleared, and execution falls through to a fresh request.
            if (isWithinLoadTimeout()) {
                LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getPlacementName() + StringDecryptor.decrypt("") + getTag() + StringDecryptor.decrypt("") + getAdUnitId());
                if (getListener() != null) {
                    getListener().onBannerLoadFailed(3);
                }
                return;
            } else {
                LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getPlacementName() + StringDecryptor.decrypt("") + getTag() + StringDecryptor.decrypt("") + getAdUnitId());
                if (bannerAd != null) {
                    bannerAd.destroy();
                    clearAdRecord(bannerAd);
                }
            }
        } else if (bannerAd != null && isAdExpired(bannerAd)) {
            // When no load is running, an expired banner is disposed of before the field is
            // replaced.
            bannerAd.destroy();
            clearAdRecord(bannerAd);
        }

        // Load state 1 is set before the object is built. The listener later sets it to 2 on
        // success or 3 on failure.
        setLoadState(true, 1);
        setBannerSize(size);

        // Size 1004 selects 300x250, while 1000 and every other value fall back to 320x50; for
        // example, loadBanner(1001) gets 320x50. The config bid floor is divided by 100f, so a
        // floor of 150 becomes 1.5f.
        bannerAd = new ExchangeBannerAd(context);
        // Set Ad Size
        if (size == 1000) {
            bannerAd.setAdSize(a_2.Banner_320_50);
        } else if (size == 1004) {
            bannerAd.setAdSize(a_2.Banner_300_250);
        } else {
            bannerAd.setAdSize(a_2.Banner_320_50);
        }
        // Set Bid Floor
        bannerAd.setBidFloor(getConfig().getBidFloor() / 100f);
        // Set Listener
        bannerAd.setListener(new d_2() {
            @Override
            public void onAdLoaded() {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getPlacementName() + StringDecryptor.decrypt("") + getTag() + StringDecryptor.decrypt("") + getAdUnitId());
                // Load state, record and flag are all updated before notifyBannerLoaded, so a
                // listener that calls isAdReady inside the callback sees the new banner as ready.
                setLoadState(false, 2);
                recordAdLoaded(bannerAd);
                bannerLoaded = true;

                reportLoaded();

                notifyBannerLoaded(false);
            }

            @Override
            public void onAdShown() {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                if (getListener() != null) {
                    getListener().onBannerShown();
                }
            }

            @Override
            public void onAdClicked() {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                reportClick();
                if (getListener() != null) {
                    getListener().onBannerClicked();
                }
                if (shouldKeepAfterShow()) {
                    bannerLoaded = false;
                }
            }

            @Override
            public void onAdClosed() {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                if (getListener() != null) {
                    getListener().onBannerClosed();
                }

                reportClose();
            }

            @Override
            public void onAdFailedToLoad(c_2 error) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + describeError(error) + StringDecryptor.decrypt("") + getPlacementName() + StringDecryptor.decrypt("") + getTag() + StringDecryptor.decrypt("") + getAdUnitId() + StringDecryptor.decrypt("") + getLoadDuration());
                // The same SDK error is used twice: mapErrorCode turns it into the listener's
                // code, and describeError turns it into the report's text.
                setLoadState(false, 3);
                if (getListener() != null) {
                    getListener().onBannerLoadFailed(mapErrorCode(error));
                }
                reportLoadFailed(describeError(error));
            }
        });
        // Request Ad
        bannerAd.request();

        // Runs after request() is issued, not when the ad arrives.
        reportRequest();
    }

    @Override
    public void showBanner(ViewGroup parent) {
        LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

        // Any exception here, including a null bannerAd when showBanner runs before any load, is
        // caught and logged instead of reaching the caller.
        try {
            // The load record is cleared before the view is moved.
            clearAdRecord(bannerAd);

            parent.removeAllViews();
            // Android refuses to add a view that already has a parent, so the ad view is detached
            // from any earlier container before it is added to this one.
            ViewParent vp = bannerAd.getAdView().getParent();
            if (vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(bannerAd.getAdView());
            }
            parent.addView(bannerAd.getAdView());
            if (parent.getVisibility() != View.VISIBLE) {
                parent.setVisibility(View.VISIBLE);
            }

            // Unless shouldKeepAfterShow() is true, the banner counts as used, so isAdReady turns
            // false and the next loadBanner requests a new one.
            if (!shouldKeepAfterShow()) {
                bannerLoaded = false;
            }

            reportImpression();
        } catch (Exception e) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
        }
    }

    // endregion

    // -----------------------------------------
    // region Interstitial Ad Management

    private e interstitialAd;
    /**
     * Set true in the interstitial's onAdLoaded and cleared together with interstitialAd in
     * onAdClosed.
     */
    private boolean interstitialLoaded;

    @Override
    public boolean isInterstitialReady() {
        // Beyond the flag, a non-null object and the expiry check, this also requires
        // interstitialAd.a() to return true, the same call showInterstitial tests.
        boolean ready = interstitialLoaded
                && interstitialAd != null
                && interstitialAd.a()
                && !isAdExpired(interstitialAd);

        if (ready) {
            LogUtil.logDebug(StringDecryptor.decrypt(""), getTag() + StringDecryptor.decrypt("") + getAdUnitId() + StringDecryptor.decrypt("") + getPlacementName() + StringDecryptor.decrypt("") + ready);
        }

        return ready;
    }

    @Override
    public boolean showInterstitial() {
        boolean showing;

        // Only non-null and a() are checked here; in any other case the method returns false
        // without any callback. The impression itself is reported later, from onAdShown.
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.c();
            clearAdRecord(interstitialAd);
            showing = true;

            reportShow();
        } else {
            showing = false;
        }

        return showing;
    }

    @Override
    public void loadInterstitial() {
        if (!isEnabled()) {
            LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getPlacementName() + StringDecryptor.decrypt("") + getTag() + StringDecryptor.decrypt("") + getAdUnitId());
            if (getListener() != null) {
                getListener().onInterstitialLoadFailed(1);
            }
            return;
        }

        if (isInterstitialReady()) {
            LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getPlacementName() + StringDecryptor.decrypt("") + getTag() + StringDecryptor.decrypt("") + getAdUnitId());
            if (getListener() != null) {
                // A ready interstitial is delivered again through onInterstitialLoaded after
                // resetState, but only when a listener is set.
                resetState();

                getListener().onInterstitialLoaded(this);
            }
            return;
        }

        if (isLoading()) {
            // Same timeout rule as the banner: fail with 3 while in the window, otherwise dispose
            // of the stale object with d() and reload.
            if (isWithinLoadTimeout()) {
                LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getPlacementName() + StringDecryptor.decrypt("") + getTag() + StringDecryptor.decrypt("") + getAdUnitId());
                if (getListener() != null) {
                    getListener().onInterstitialLoadFailed(3);
                }
                return;
            } else {
                LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getPlacementName() + StringDecryptor.decrypt("") + getTag() + StringDecryptor.decrypt("") + getAdUnitId());
                if (interstitialAd != null) {
                    interstitialAd.d();
                    clearAdRecord(interstitialAd);
                }
            }
        } else if (interstitialAd != null && isAdExpired(interstitialAd)) {
            interstitialAd.d();
            clearAdRecord(interstitialAd);
        }

        // Unlike the banner path, no size is recorded for interstitials.
        setLoadState(true, 1);

        interstitialAd = new e(context);
        // a is called twice on the new object, first with the bid floor divided by 100f and then
        // with the listener, before b() is called.
        interstitialAd.a(getConfig().getBidFloor() / 100f);
        interstitialAd.a(new d_2() {
            @Override
            public void onAdLoaded() {
                interstitialLoaded = true;

                setLoadState(false, 2);
                recordAdLoaded(interstitialAd);

                reportLoaded();

                if (getListener() != null) {
                    resetState();
                    getListener().onInterstitialLoaded(ExchangeBannerAdapter.this);
                }
            }

            @Override
            public void onAdShown() {
                LogUtil.logInfo(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                LogUtil.logVerbose(StringDecryptor.decrypt(""), "");

                reportImpression();
                if (getListener() != null) {
                    getListener().onInterstitialShown();
                }
            }

            @Override
            public void onAdClicked() {
                LogUtil.logInfo(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                LogUtil.logVerbose(StringDecryptor.decrypt(""), "");

                if (getListener() != null) {
                    getListener().onInterstitialClicked();
                }

                reportClick();
            }

            @Override
            public void onAdClosed() {
                LogUtil.logInfo(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                // Clearing both fields makes isInterstitialReady false, and the next
                // loadInterstitial builds a new object without a disposal step, since the field is
                // already null.
                interstitialAd = null;
                interstitialLoaded = false;

                if (getListener() != null) {
                    getListener().onInterstitialClosed();
                }

                reportClose();
            }

            @Override
            public void onAdFailedToLoad(c_2 error) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + describeError(error) + StringDecryptor.decrypt("") + getPlacementName() + StringDecryptor.decrypt("") + getTag() + StringDecryptor.decrypt("") + getAdUnitId() + StringDecryptor.decrypt("") + getLoadDuration());
                setLoadState(false, 3);
                if (getListener() != null) {
                    getListener().onInterstitialLoadFailed(mapErrorCode(error));
                }
                reportLoadFailed(describeError(error));
            }
        });
        // Called only after the bid floor and listener are attached.
        interstitialAd.b();

        reportRequest();
    }

    // endregion

    // -----------------------------------------
    // region Helper Functions

    private String describeError(c_2 error) {
        // -1 stands for a null error. Codes 0 to 4 each get their own text, and any other code
        // uses the default text that follows.
        int errorCode = -1;
        if (error != null) {
            errorCode = error.a();
            if (errorCode == 3) {
                return StringDecryptor.decrypt("") + errorCode + StringDecryptor.decrypt("");
            } else if (errorCode == 0) {
                return StringDecryptor.decrypt("") + errorCode + StringDecryptor.decrypt("");
            } else if (errorCode == 1) {
                return StringDecryptor.decrypt("") + errorCode + StringDecryptor.decrypt("");
            } else if (errorCode == 2) {
                return StringDecryptor.decrypt("") + errorCode + StringDecryptor.decrypt("");
            } else if (errorCode == 4) {
                return StringDecryptor.decrypt("") + errorCode + StringDecryptor.decrypt("");
            }
        }
        return StringDecryptor.decrypt("") + errorCode + StringDecryptor.decrypt("");
    }

    /**
     * Example: SDK code 3 becomes 12, 0 becomes 11, 1 becomes 10, 2 becomes 9 and 4 becomes 5. A
     * null error or any other code gives 0.
     */
    protected int mapErrorCode(c_2 error) {
        if (error != null) {
            int errorCode = error.a();
            if (errorCode == 3) {
                return 12;
            } else if (errorCode == 0) {
                return 11;
            } else if (errorCode == 1) {
                return 10;
            } else if (errorCode == 2) {
                return 9;
            } else if (errorCode == 4) {
                return 5;
            }
        }
        return 0;
    }

    // endregion

    // -----------------------------------------
    // region Lifecycle

    @Override
    public void destroy() {
        // The base class is torn down first, then both ad objects are disposed of and nulled. The
        // loaded flags keep their values, but both readiness checks also require a non-null
        // object, so both report false afterwards.
        super.destroy();

        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.d();
            interstitialAd = null;
        }
    }

    // endregion
}
