/*
 * Adapts each network's adapter to one small interface that AdManager drives. create picks the
 * slot for a network and format, load starts the request and reports to a Listener, and isReady,
 * show and destroy act on the loaded ad. The banner and interstitial slots share AdapterSlot,
 * which records the listener and turns the adapters' callbacks into Listener calls. The native
 * slot talks to the InMobi SDK directly and renders through ExchangeNativeAdapter. A slot serves
 * one load: AdManager creates a new one for every attempt and destroys those it drops.
 */
package com.adsdk.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.core.adapters.applovin.AppLovinAdapter;
import com.adsdk.core.adapters.base.AdSlotConfig;
import com.adsdk.core.adapters.base.AdapterListener;
import com.adsdk.core.ads.base.AdAdapterListener;
import com.adsdk.core.common.AdAdapterCore;
import com.adsdk.core.model.AdRequest;
import com.adsdk.core.view.NativeViewHolder;
import com.common.lib.util.PrefsStore;
import com.d.ads.exchange.banner.ExchangeBannerAdapter;
import com.d.ads.exchange.nativead.ExchangeNativeAdapter;
import com.elriro.ads.common.R;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;

/**
 * One ad of one unit, loaded through one network's adapter: the link between AdManager and the
 * adapters, whose bases differ.
 */
abstract class AdSlot {

    /** No adapter serves this format on the network. */
    static final int NO_NETWORK = -1;
    /** The network did not answer within the request timeout. */
    static final int TIMED_OUT = -2;

    /**
     * Each callback passes the slot, so a listener with several slots can tell which one answered;
     * the two failure constants above are negative.
     */
    interface Listener {
        void onLoaded(AdSlot slot);

        void onFailed(AdSlot slot, int code);

        void onShown(AdSlot slot);

        void onClicked(AdSlot slot);

        void onClosed(AdSlot slot);
    }

    protected final Context context;
    private final AdNetwork network;

    AdSlot(Context context, AdNetwork network) {
        this.context = context;
        this.network = network;
    }

    AdNetwork getNetwork() {
        return network;
    }

    /** The adapter for the format on the network, or null when the network has none. */
    static AdSlot create(Context context, AdNetwork network, String format, View adView) {
        // Any format other than native, including an unknown one, gets a banner or interstitial
        // slot, with banner true only for the banner format; native exists only on the primary
        // network, so a SECONDARY native gets null.
        boolean banner = AdManager.BANNER.equals(format);
        if (AdManager.NATIVE.equals(format)) {
            return network == AdNetwork.PRIMARY ? new ExchangeNative(context, adView) : null;
        }
        return network == AdNetwork.PRIMARY ? new Exchange(context, banner) : new AppLovin(context, banner);
    }

    /**
     * Implementations store the listener before starting the request, since a failure can be
     * reported before load returns.
     */
    abstract void load(String unitId, long loadTimeout, Listener listener);

    abstract boolean isReady();

    /** Shows the ad: into the container, or on its own screen when the container is null. */
    abstract void show(ViewGroup container);

    abstract void destroy();

    /**
     * A banner or interstitial through a network adapter: the load steps and the callbacks that
     * both adapters' listeners share.
     */
    abstract static class AdapterSlot extends AdSlot {
        final boolean banner;
        /**
         * Set by begin; every forwarding callback below dereferences it, so load must run before
         * the adapter can report.
         */
        Listener listener;

        AdapterSlot(Context context, AdNetwork network, boolean banner) {
            super(context, network);
            this.banner = banner;
        }

        /** Keeps the listener, sets the timeout when one is given; returns the placement name. */
        String begin(Listener listener, AdAdapterCore<?> adapter, long loadTimeout) {
            this.listener = listener;
            // The adapter is initialised on each load, and the timeout is set only when positive,
            // so 0 leaves whatever timeout the adapter already has.
            adapter.init(context);
            if (loadTimeout > 0) {
                adapter.setLoadTimeout(loadTimeout);
            }
            // The format name doubles as the placement name, e.g. a banner slot loads under the
            // placement "banner".
            return banner ? AdManager.BANNER : AdManager.INTERSTITIAL;
        }

        /**
         * These forwarders serve both networks' listener interfaces; an interstitial load failure
         * arrives through each network's own method below.
         */
        public void onBannerLoadFailed(int code) {
            listener.onFailed(this, code);
        }

        public void onBannerShown() {
            listener.onShown(this);
        }

        public void onBannerClicked() {
            listener.onClicked(this);
        }

        public void onBannerClosed() {
            listener.onClosed(this);
        }

        public void onInterstitialShown() {
            listener.onShown(this);
        }

        public void onInterstitialClicked() {
            listener.onClicked(this);
        }

        public void onInterstitialClosed() {
            listener.onClosed(this);
        }
    }

    /** The exchange's banner or interstitial, through ExchangeBannerAdapter. */
    static class Exchange extends AdapterSlot implements AdAdapterListener {
        /**
         * Each slot owns a fresh adapter, so destroying the slot never touches another slot's ad.
         */
        private final ExchangeBannerAdapter adapter = new ExchangeBannerAdapter();

        Exchange(Context context, boolean banner) {
            super(context, AdNetwork.PRIMARY, banner);
        }

        @Override
        void load(String unitId, long loadTimeout, Listener listener) {
            // begin runs first, so the listener and timeout are in place before the adapter is
            // configured; setListener also comes before the load for the same reason.
            adapter.setPlacementName(begin(listener, adapter, loadTimeout));
            adapter.setAdUnitId(unitId);
            adapter.setListener(this);
            if (banner) {
                adapter.loadBanner(1000);
            } else {
                adapter.loadInterstitial();
            }
        }

        @Override
        boolean isReady() {
            // A banner's readiness is the adapter's isAdReady, and an interstitial's is
            // isInterstitialReady.
            return banner ? adapter.isAdReady() : adapter.isInterstitialReady();
        }

        @Override
        void show(ViewGroup container) {
            if (banner) {
                adapter.showBanner(container);
            } else {
                adapter.showInterstitial();
            }
        }

        @Override
        void destroy() {
            adapter.destroy();
        }

        @Override
        public void onBannerLoaded(com.adsdk.core.ads.base.BaseAdAdapter loadedAdapter) {
            // The loaded adapter argument is not needed, because the slot already owns its
            // adapter.
            listener.onLoaded(this);
        }

        @Override
        public void onInterstitialLoaded(com.adsdk.core.ads.base.BaseAdAdapter loadedAdapter) {
            listener.onLoaded(this);
        }

        @Override
        public void onInterstitialLoadFailed(int code) {
            listener.onFailed(this, code);
        }
    }

    /** The exchange's native ad (an InMobi native), put in a card by ExchangeNativeAdapter. */
    static class ExchangeNative extends AdSlot {
        /** InMobi ignores every native load until it is initialised, once per process. */
        private static boolean inMobiStarted;
        private final View adView;
        private InMobiNative nativeAd;
        /**
         * Turns true on InMobi's load success and false on destroy; isReady needs it, since a
         * created InMobiNative is not yet a loaded ad.
         */
        private boolean loaded;
        private Listener listener;

        ExchangeNative(Context context, View adView) {
            super(context, AdNetwork.PRIMARY);
            this.adView = adView;
        }

        @Override
        void load(String unitId, long loadTimeout, Listener listener) {
            // The listener is kept first so that the parse failure below can report through it.
            this.listener = listener;
            long placementId;
            // The InMobiNative constructor takes a long placement id. A unit id that is null or
            // not a long fails at once with code 1, before any SDK call; e.g. "abc" fails while
            // "1234" goes on.
            try {
                placementId = Long.parseLong(unitId);
            } catch (NumberFormatException e) {
                listener.onFailed(this, 1);
                return;
            }
            // The flag is static and is set before init, so init runs once per process whatever
            // its outcome; the account id is read from PrefsStore.
            if (!inMobiStarted) {
                inMobiStarted = true;
                InMobiSdk.init(context, PrefsStore.getString(context, "INMOBI_ACCOUNT_ID"));
            }
            // The anonymous listener reaches the slot's listener field, which holds the listener
            // given to this load.
            nativeAd = new InMobiNative(context, placementId, new NativeAdEventListener() {
                @Override
                public void onAdLoadSucceeded(InMobiNative ad) {
                    loaded = true;
                    ExchangeNative.this.listener.onLoaded(ExchangeNative.this);
                }

                @Override
                public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {
                    // A failure reports the ordinal of InMobi's status-code enum, or 0 when no
                    // status came, so the number follows that enum's order.
                    ExchangeNative.this.listener.onFailed(ExchangeNative.this,
                            status == null ? 0 : status.getStatusCode().ordinal());
                }

                @Override
                public void onAdImpressed(InMobiNative ad) {
                    // An impression counts as shown; no close event is forwarded, so the tracker's
                    // onAdClosed never fires for native ads.
                    ExchangeNative.this.listener.onShown(ExchangeNative.this);
                }

                @Override
                public void onAdClicked(InMobiNative ad) {
                    ExchangeNative.this.listener.onClicked(ExchangeNative.this);
                }
            });
            nativeAd.load();
        }

        @Override
        boolean isReady() {
            // Needs both a success and an ad object; destroy clears loaded but keeps nativeAd, so
            // a destroyed slot is never ready.
            return loaded && nativeAd != null;
        }

        @Override
        void show(ViewGroup container) {
            // Each show builds a new holder and renderer. With a custom view, the ids bind the
            // view's title, detail, icon and action button; otherwise the renderer uses its card
            // of size type 2.
            NativeViewHolder holder = new NativeViewHolder();
            if (adView != null) {
                holder.setCustomView(adView);
                holder.setTitleId(R.id.native_title);
                holder.setDetailId(R.id.native_detail);
                holder.setIconId(R.id.native_icon);
                holder.setActionBtnId(R.id.native_action_btn);
            } else {
                holder.setNativeSizeType(2);
            }
            // AdManager always passes a non-null container here: showNative checks it, and
            // FullScreenAdActivity passes its FrameLayout.
            new ExchangeNativeAdapter().renderNative(holder, container, nativeAd, new AdRequest());
        }

        @Override
        void destroy() {
            // Clearing loaded first makes isReady false, even though nativeAd stays referenced.
            loaded = false;
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }
    }

    /** AppLovin's banner or interstitial, through AppLovinAdapter. */
    static class AppLovin extends AdapterSlot implements AdapterListener {
        /**
         * A fresh adapter per slot, as for Exchange.
         */
        private final AppLovinAdapter adapter = new AppLovinAdapter();

        AppLovin(Context context, boolean banner) {
            super(context, AdNetwork.SECONDARY, banner);
        }

        @Override
        void load(String unitId, long loadTimeout, Listener listener) {
            // This adapter takes the unit id and the placement name as one AdSlotConfig; begin
            // still runs first, so the listener is set before the adapter can call back.
            adapter.setAdSlot(new AdSlotConfig(unitId, begin(listener, adapter, loadTimeout)));
            adapter.setListener(this);
            if (banner) {
                adapter.loadBanner(0);
            } else {
                adapter.loadInterstitial();
            }
        }

        @Override
        boolean isReady() {
            return banner ? adapter.isBannerReady() : adapter.isInterstitialReady();
        }

        @Override
        void show(ViewGroup container) {
            if (banner) {
                adapter.showBanner(container);
            } else {
                adapter.showInterstitial();
            }
        }

        @Override
        void destroy() {
            adapter.destroyBanner();
        }

        @Override
        public void onBannerLoaded(com.adsdk.core.adapters.base.BaseAdAdapter loadedAdapter) {
            listener.onLoaded(this);
        }

        @Override
        public void onAdLoadFailed(int code) {
            // Interstitial load failures arrive here; banner failures go through
            // AdapterSlot.onBannerLoadFailed.
            listener.onFailed(this, code);
        }

        @Override
        public void onInterstitialLoaded(com.adsdk.core.adapters.base.BaseAdAdapter loadedAdapter) {
            listener.onLoaded(this);
        }

        /**
         * Rewarded loads are never requested through this slot, so the rewarded events have
         * nothing to forward and stay empty.
         */
        @Override
        public void onRewardedLoaded(com.adsdk.core.adapters.base.BaseAdAdapter loadedAdapter) {
        }

        @Override
        public void onRewardedShown() {
        }

        @Override
        public void onRewardedClicked() {
        }

        @Override
        public void onRewardedClosed() {
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoCompleted() {
        }

        @Override
        public void onRewarded(AdError reward) {
        }
    }
}
