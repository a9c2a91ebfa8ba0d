/*
 * Connects the Brandio ad SDK to the mediation layer's BaseAdAdapter, for both banners and
 * interstitials. initialize registers a logging listener with the SDK before passing it the app
 * id. loadAd and loadInterstitial share the same guard order and request pattern: they pick a
 * loader, attach nested callbacks and start the request. Results land in shared fields: adLayout
 * for banners, ad for interstitials and placementId for both. showAd and showInterstitial consume
 * and clear those fields, and pause and onDestroy reach back into the SDK through placementId.
 */
package com.synovan.sdk.adapters.brandio;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.elriro.ads.cleaner.StringDecryptor;
import com.brandio.ads.c.c;
import com.brandio.ads.c.d;
import com.brandio.ads.c_2;
import com.brandio.ads.g;
import com.synovan.sdk.adapters.base.BaseAdAdapter;
import com.adsdk.core.log.LogUtil;
import com.synovan.sdk.model.AdRequest;

public class BrandioAdAdapter extends BaseAdAdapter {
    /**
     * Banner view built after a successful banner load; it is cleared once showAd places it, so
     * isAdLoaded reports false until the next load.
     */
    private RelativeLayout adLayout;
    /**
     * Written by whichever load ran last, banner or interstitial, and read by showAd, pause and
     * onDestroy; before any load it is null, which makes those SDK chains throw into their catch
     * blocks.
     */
    private String placementId;
    /**
     * Interstitial object from the last successful interstitial load; while it is non-null,
     * isReady takes its readiness from this object instead of from the base class.
     */
    private com.brandio.ads.ads.a_2 ad;

    @Override
    public String getNetworkName() {
        // The decoded name also appears inside the log messages built by loadAd, loadInterstitial,
        // isAdLoaded and isReady.
        return StringDecryptor.decrypt("");
    }

    @Override
    public void initialize(AdRequest request) {
        // The base class runs first because context and config are read right below.
        super.initialize(request);
        com.brandio.ads.d.c().a(new d() {
            @Override
            public void a() {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            }

            @Override
            public void a(String s) {
                LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + s);
            }
        });
        com.brandio.ads.d.c().a(context, config.getAppId());

    }

    @Override
    public void loadAd(int option) {
        // Guards run in a fixed order: disabled adapter (code 1), cached fresh banner, live
        // request (code 3), then the SDK check (code 4); only when all pass is a new request made.
        if (!isEnabled()) {
            LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getSlotName() + StringDecryptor.decrypt("") + getNetworkName() + StringDecryptor.decrypt("") + getUnitId());
            if (getListener() != null) getListener().onBannerFailed(1);
            return;
        }
        if (isAdLoaded()) {
            LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getSlotName() + StringDecryptor.decrypt("") + getNetworkName() + StringDecryptor.decrypt("") + getUnitId());
            notifyBannerLoaded(true);
            return;
        }
        if (isRequestInProgress()) {
            // A request that is in progress but no longer valid is treated as abandoned: its
            // banner view is unregistered and dropped, and a new request starts below.
            if (isRequestStillValid()) {
                LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getSlotName() + StringDecryptor.decrypt("") + getNetworkName() + StringDecryptor.decrypt("") + getUnitId());
                if (getListener() != null) getListener().onBannerFailed(3);
                return;
            }
            LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getSlotName() + StringDecryptor.decrypt("") + getNetworkName() + StringDecryptor.decrypt("") + getUnitId());
            if (adLayout != null) {
                unregisterAd(adLayout);
                adLayout = null;
            }
        }
        if (!com.brandio.ads.d.c().d()) {
            if (getListener() != null) getListener().onBannerFailed(4);
            return;
        }

        try {
            // The load state goes to (true, 1) here and later to (false, 2) on success or (false,
            // 3) on every failure path, which is what isRequestInProgress checks on the next call.
            setLoadState(true, 1);
            setRequestParam(option);
            g placement = com.brandio.ads.d.c().a(config.getPlacementKey());
            com.brandio.ads.b_2 loader = null;
            // An exception from placement.c() is swallowed and treated like a null result, so
            // placement.b() supplies the loader instead; if that also yields null, loader.a throws
            // and the outer catch reports failure.
            try {
                loader = placement.c();
            } catch (Exception ex) {

            }
            if (loader == null)
                loader = placement.b();
            loader.a(new c() {
                @Override
                public void a(com.brandio.ads.a_2 aController) {

                    aController.a(new com.brandio.ads.c.b_2() {
                        @Override
                        public void a(com.brandio.ads.ads.a_2 loadedAd) {
                            LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                            setLoadState(false, 2);
                            if (loadedAd != null) {
                                loadedAd.a(new com.brandio.ads.c.a_2() {
                                    @Override
                                    public void a(com.brandio.ads.ads.a_2 ad) {
                                        // Repeated clicks within two seconds are ignored
                                        if (handler != null && !handler.hasMessages(123456)) {
                                            handler.sendEmptyMessageDelayed(123456, 2000L);
                                            LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                                            if (getListener() != null) getListener().onBannerClicked();
                                            reportClick();
                                        }
                                    }

                                    @Override
                                    public void b(com.brandio.ads.ads.a_2 ad) {

                                    }

                                    @Override
                                    public void c(com.brandio.ads.ads.a_2 ad) {
                                        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                                        if (getListener() != null) getListener().onBannerShown();
                                    }

                                    @Override
                                    public void d(com.brandio.ads.ads.a_2 ad) {
                                        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                                        if (getListener() != null) getListener().onBannerClosed();
                                        reportClose();
                                    }

                                    @Override
                                    public void e(com.brandio.ads.ads.a_2 ad) {

                                    }
                                });
                            }
                            // The banner view is built and registered even when loadedAd is null;
                            // only the event listener depends on a non-null ad.
                            adLayout = com.brandio.ads.ads.d.a(context);
                            registerAd(adLayout);
                            reportLoadSuccess();
                            notifyBannerLoaded(false);
                        }

                        @Override
                        public void a() {
                            LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                            setLoadState(false, 3);
                            if (getListener() != null) getListener().onBannerFailed(4);
                            reportLoadFailure(StringDecryptor.decrypt(""));
                        }
                    });
                    try {
                        aController.a();
                    } catch (Exception e) {
                        LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
                        setLoadState(false, 3);
                        if (getListener() != null) getListener().onBannerFailed(4);
                        reportLoadFailure(e != null ? e.getLocalizedMessage() : StringDecryptor.decrypt(""));
                    }
                }

                @Override
                public void a() {
                    setLoadState(false, 3);
                    if (getListener() != null) getListener().onBannerFailed(4);
                    reportLoadFailure(StringDecryptor.decrypt(""));
                }
            });
            loader.a();
            // Read after loader.a() starts the request, so placementId holds this loader's value
            // even while the callbacks are still pending.
            placementId = loader.c();
            reportRequest();
            LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
        } catch (Exception e) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
            setLoadState(false, 3);
            if (getListener() != null) getListener().onBannerFailed(4);
            reportLoadFailure(e != null ? e.getLocalizedMessage() : StringDecryptor.decrypt(""));
        }

    }

    @Override
    public boolean isAdLoaded() {
        // Logs only in the true case.
        boolean isLoaded = adLayout != null && !isAdExpired(adLayout);
        if (isLoaded)
            LogUtil.logDebug(StringDecryptor.decrypt(""), getNetworkName() + StringDecryptor.decrypt("") + getUnitId() + StringDecryptor.decrypt("") + getSlotName() + StringDecryptor.decrypt("") + isLoaded);
        return isLoaded;
    }

    @Override
    public void showAd(ViewGroup container) {
        LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        try {
            // The view is unregistered before it moves into the container. A null adLayout ends in
            // the catch block, which only logs.
            unregisterAd(adLayout);
            container.removeAllViews();
            ViewParent p = adLayout.getParent();
            // Android lets a view have only one parent, and addView throws if the child is still
            // attached elsewhere, so the view is detached first.
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(adLayout);
            }
            // The view is wrapped in a centered RelativeLayout so it sits in the middle of a
            // container of any size.
            RelativeLayout bannerLayout = new RelativeLayout(context);
            bannerLayout.setGravity(Gravity.CENTER);
            container.addView(bannerLayout);
            bannerLayout.addView(adLayout);

            // If the placement is not a c_2, the cast throws, the outer catch logs it and adLayout
            // is kept, so isAdLoaded can still report true.
            c_2 placement = (c_2) (com.brandio.ads.d.c().a(config.getPlacementKey()));
            try {
                // Failure to apply the banner option is ignored so the banner is still bound to
                // its placement.
                placement.a(getUnitConfig().getBannerOption());
            } catch (Exception e) {

            }
            placement.a(context, placementId).a(adLayout);

            if (container.getVisibility() != View.VISIBLE)
                container.setVisibility(View.VISIBLE);
            // Clearing the view here means each banner is shown once and the next loadAd must make
            // a new request.
            adLayout = null;
        } catch (Exception e) {
            LogUtil.logDebugException(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e, e);
        }
    }

    @Override
    public void loadInterstitial() {
        if (!isEnabled()) {
            LogUtil.logVerbose(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getSlotName() + StringDecryptor.decrypt("") + getNetworkName() + StringDecryptor.decrypt("") + getUnitId());
            if (getListener() != null) getListener().onInterstitialFailed(1);
            return;
        }
        if (isReady()) {
            LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getSlotName() + StringDecryptor.decrypt("") + getNetworkName() + StringDecryptor.decrypt("") + getUnitId());
            if (getListener() != null) {
                // prepareForShow runs only when there is a listener to receive
                // onInterstitialLoaded.
                prepareForShow();
                getListener().onInterstitialLoaded(this);
            }
            return;
        }
        if (isRequestInProgress()) {
            if (isRequestStillValid()) {
                LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getSlotName() + StringDecryptor.decrypt("") + getNetworkName() + StringDecryptor.decrypt("") + getUnitId());
                if (getListener() != null) getListener().onInterstitialFailed(3);
                return;
            }
            LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + getSlotName() + StringDecryptor.decrypt("") + getNetworkName() + StringDecryptor.decrypt("") + getUnitId());
            // A stale interstitial is unregistered before the new request.
            if (ad != null)
                unregisterAd(ad);
        }
        if (!com.brandio.ads.d.c().d()) {
            if (getListener() != null) getListener().onInterstitialFailed(4);
            return;
        }

        try {
            setLoadState(true, 1);
            g placement = com.brandio.ads.d.c().a(config.getPlacementKey());
            com.brandio.ads.b_2 loader = null;
            try {
                loader = placement.c();
            } catch (Exception ex) {

            }
            if (loader == null)
                loader = placement.b();
            loader.a(new c() {
                @Override
                public void a(com.brandio.ads.a_2 aController) {

                    aController.a(new com.brandio.ads.c.b_2() {
                        @Override
                        public void a(com.brandio.ads.ads.a_2 loadedAd) {
                            LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                            setLoadState(false, 2);
                            if (loadedAd != null) {
                                loadedAd.a(new com.brandio.ads.c.a_2() {
                                    @Override
                                    public void a(com.brandio.ads.ads.a_2 ad) {
                                        // Unlike the banner path, interstitial clicks are not
                                        // throttled and are not passed to the listener.
                                        reportClick();
                                        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                                    }

                                    @Override
                                    public void b(com.brandio.ads.ads.a_2 ad) {
                                        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                                    }

                                    @Override
                                    public void c(com.brandio.ads.ads.a_2 ad) {
                                        if (getListener() != null) getListener().onInterstitialShown();
                                        // The impression is reported when the shown callback
                                        // fires, together with onInterstitialShown.
                                        reportImpression();
                                    }

                                    @Override
                                    public void d(com.brandio.ads.ads.a_2 ad) {
                                        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                                        if (getListener() != null) getListener().onInterstitialClosed();
                                        reportClose();
                                    }

                                    @Override
                                    public void e(com.brandio.ads.ads.a_2 ad) {
                                        LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                                    }
                                });
                            }
                            // The field is set even when loadedAd is null; in that case isReady
                            // falls back to super.isReady().
                            ad = loadedAd;
                            registerAd(ad);
                            reportLoadSuccess();
                            if (getListener() != null) {
                                prepareForShow();
                                getListener().onInterstitialLoaded(BrandioAdAdapter.this);
                            }
                        }

                        @Override
                        public void a() {
                            LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
                            setLoadState(false, 3);
                            if (getListener() != null) getListener().onInterstitialFailed(4);
                            reportLoadFailure(StringDecryptor.decrypt(""));
                        }
                    });
                    try {
                        aController.a();
                    } catch (Exception e) {
                        LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
                        setLoadState(false, 3);
                        if (getListener() != null) getListener().onInterstitialFailed(4);
                        reportLoadFailure(e != null ? e.getLocalizedMessage() : StringDecryptor.decrypt(""));
                    }
                }

                @Override
                public void a() {
                    setLoadState(false, 3);
                    if (getListener() != null) getListener().onInterstitialFailed(12);
                    reportLoadFailure(StringDecryptor.decrypt(""));
                }
            });
            loader.a();
            placementId = loader.c();
            reportRequest();
            LogUtil.logVerbose(StringDecryptor.decrypt(""), "");
        } catch (Exception e) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
            setLoadState(false, 3);
            if (getListener() != null) getListener().onInterstitialFailed(4);
            reportLoadFailure(e != null ? e.getLocalizedMessage() : StringDecryptor.decrypt(""));
        }
    }

    @Override
    public boolean isReady() {
        // The base result counts only when ad is null; otherwise ad.v_() and the expiry check
        // decide. Example: super returns false, ad.v_() returns true and the ad is not expired, so
        // the result is true.
        boolean isReady = super.isReady();
        if (ad != null) {
            isReady = ad.v_() && !isAdExpired(ad);
        }
        if (isReady)
            LogUtil.logDebug(StringDecryptor.decrypt(""), getNetworkName() + StringDecryptor.decrypt("") + getUnitId() + StringDecryptor.decrypt("") + getSlotName() + StringDecryptor.decrypt("") + isReady);
        return isReady;

    }

    @Override
    public boolean showInterstitial() {
        // Showing requires a non-null ad whose v_() returns true; otherwise nothing happens and
        // false is returned.
        if (ad != null && ad.v_()) {
            ad.b(context);
            unregisterAd(ad);
            // The field is cleared after the show call, so later isReady calls use the base class
            // and a new loadInterstitial requests a fresh ad.
            ad = null;
            reportDismiss();
            return true;
        }
        return false;
    }

    @Override
    public void pause() {
        try {
            // The chain starts from placementId, so it targets whichever ad was loaded last. A
            // null result or a thrown call anywhere in it is only logged.
            com.brandio.ads.d.c().a(config.getPlacementKey()).a(placementId).b().b().n();
        } catch (Exception e) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
        }
    }

    @Override
    public void onDestroy() {
        // The base cleanup runs first, then the per-placement call inside the try block.
        super.onDestroy();
        try {
            com.brandio.ads.d.c().a(config.getPlacementKey()).a(placementId).b().b().k();
        } catch (Exception e) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
        }

        // This call sits outside the try block, so an exception from it propagates to the caller.
        com.brandio.ads.d.c().n();
    }
}
