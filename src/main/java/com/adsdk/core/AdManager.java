/*
 * A process-wide entry point. Each format keeps a map from unit id to its loaded AdSlot, and load
 * replaces a stale slot by running an Attempt that tries the networks in order. An Attempt is the
 * AdSlot.Listener of every slot it starts. It keeps the slot it waits on in current and ignores
 * callbacks from any other, so a late answer after a timeout or a failure changes nothing. Only a
 * loaded slot enters a map, so ready and show never see a load in progress, and timeouts run on
 * the main looper's handler.
 */
package com.adsdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.core.callback.EventTracker;
import com.adsdk.core.config.ConfigSource;
import com.adsdk.core.config.RemoteConfigManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Connects the app's screens to the ad networks' adapters, and keeps the remote configuration
 * that the ad, news and charge configs read fresh.
 * <p>
 * A load goes through the PRIMARY network's adapter for the unit and, when that fails or does not
 * answer within the request timeout, through the SECONDARY one. Ready and show consult the adapter
 * that loaded. The caller's EventTracker hears: onAdLoaded(unitId, network, format) when loaded,
 * onAdFailed(unitId, format, errorCode) when every network failed, onAdShown(unitId, format,
 * "shown"), onAdClicked(unitId, format, "clicked") and onAdClosed(unitId, format, "closed").
 */
public class AdManager {

    /**
     * These format names reach the tracker callbacks and decide in AdSlot.create which adapter a
     * network uses; any other string would load as an interstitial.
     */
    static final String BANNER = "banner";
    static final String INTERSTITIAL = "interstitial";
    static final String NATIVE = "native";

    /**
     * Created lazily by getInstance; it keeps the application context, so the static reference
     * never holds the caller's activity.
     */
    private static AdManager instance;

    private final Context context;
    private final ConfigSource config;
    /**
     * Request timeouts are posted here, so they fire on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each map holds only slots whose load succeeded, keyed by unit id; the same unit id used in
     * two formats gives two separate slots.
     */
    private final Map<String, AdSlot> banners = new HashMap<>();
    private final Map<String, AdSlot> interstitials = new HashMap<>();
    private final Map<String, AdSlot> natives = new HashMap<>();

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
        this.config = new RemoteConfigManager(this.context);
    }

    /**
     * Synchronised so two threads cannot each build an instance; once one exists, the context
     * passed to later calls is ignored.
     */
    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /** Called at app start: refreshes the remote configuration. */
    public void load() {
        config.refresh();
    }

    // region Banner

    public void loadBanner(String unitId, AdOptions options, EventTracker callback) {
        load(banners, BANNER, unitId, options, null, callback);
    }

    public boolean isBannerReady(String unitId) {
        return isReady(banners, unitId);
    }

    public void showBanner(String unitId, ViewGroup container) {
        AdSlot slot = readySlot(banners, unitId);
        // A null container or a unit that is not ready makes this do nothing, and no callback
        // reports the skipped show.
        if (slot != null && container != null) {
            slot.show(container);
        }
    }

    // endregion

    // region Interstitial

    public void loadInterstitial(String unitId, EventTracker callback) {
        load(interstitials, INTERSTITIAL, unitId, null, null, callback);
    }

    public boolean isInterstitialReady(String unitId) {
        return isReady(interstitials, unitId);
    }

    public void showInterstitial(String unitId) {
        AdSlot slot = readySlot(interstitials, unitId);
        if (slot != null) {
            // Passes null because an interstitial is not placed in a container.
            slot.show(null);
        }
    }

    // endregion

    // region Native

    /** Loads a native ad; adView, when given, is the layout it is shown in (else the card). */
    public void loadNative(String unitId, View adView, EventTracker callback) {
        load(natives, NATIVE, unitId, null, adView, callback);
    }

    public boolean isNativeReady(String unitId) {
        return isReady(natives, unitId);
    }

    public void showNative(String unitId, ViewGroup container) {
        AdSlot slot = readySlot(natives, unitId);
        if (slot != null && container != null) {
            slot.show(container);
        }
    }

    /** Shows the unit's ready native ad on a screen of its own. */
    public void showFullScreen(String unitId) {
        // Readiness is checked before leaving the screen, and FullScreenAdActivity checks again
        // because the ad may be gone by the time it starts.
        if (isNativeReady(unitId)) {
            Intent intent = new Intent(context, FullScreenAdActivity.class);
            intent.putExtra(FullScreenAdActivity.EXTRA_UNIT_ID, unitId);
            // The context is the application one, and starting an activity from a non-activity
            // context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // endregion

    // region Any format (shown in a container)

    public void loadAd(String unitId, AdOptions options, EventTracker callback) {
        // The format-less calls all go to the banner map, so a unit loaded with loadAd is also
        // ready for isBannerReady and showBanner, and the reverse holds too.
        loadBanner(unitId, options, callback);
    }

    public boolean isAdReady(String unitId) {
        return isBannerReady(unitId);
    }

    public void showAd(String unitId, ViewGroup container) {
        showBanner(unitId, container);
    }

    // endregion

    // region Apps

    public boolean isAppInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package the package manager cannot
            // find, and that is read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void launchApp(String packageName) {
        // The launch intent is null when the package is absent or has no launcher activity, and
        // nothing happens then.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // endregion

    // region Loading through the networks

    private boolean isReady(Map<String, AdSlot> slots, String unitId) {
        return readySlot(slots, unitId) != null;
    }

    private AdSlot readySlot(Map<String, AdSlot> slots, String unitId) {
        // A null unit id never matches, so such a unit is never ready.
        AdSlot slot = unitId == null ? null : slots.get(unitId);
        return slot != null && slot.isReady() ? slot : null;
    }

    private void load(Map<String, AdSlot> slots, String format, String unitId, AdOptions options,
                      View adView, EventTracker callback) {
        // A slot in the map has already loaded once; if it is still ready, the load reports
        // success again at once with the network that loaded it, and no new request is made.
        AdSlot old = unitId == null ? null : slots.get(unitId);
        if (old != null && old.isReady()) {
            notifyLoaded(callback, unitId, old.getNetwork(), format);
            return;
        }
        // A stored slot that is no longer ready is destroyed and removed before the new attempt,
        // so isReady reports false while the new load runs.
        if (old != null) {
            old.destroy();
            slots.remove(unitId);
        }
        // Every load starts with the primary network.
        new Attempt(slots, format, unitId, options, adView, callback).start(AdNetwork.PRIMARY);
    }

    /** One load of a unit: the primary network first, then the secondary. */
    private class Attempt implements AdSlot.Listener {
        private final Map<String, AdSlot> slots;
        private final String format;
        private final String unitId;
        private final AdOptions options;
        private final View adView;
        private final EventTracker callback;
        /**
         * The slot whose answer is awaited; it becomes null once that slot has loaded or failed.
         */
        private AdSlot current;
        /**
         * The pending request timeout, if any. When the secondary sets none, this still holds the
         * primary's runnable, which was already removed, so removing it again does nothing.
         */
        private Runnable timeout;

        Attempt(Map<String, AdSlot> slots, String format, String unitId, AdOptions options,
                View adView, EventTracker callback) {
            this.slots = slots;
            this.format = format;
            this.unitId = unitId;
            this.options = options;
            this.adView = adView;
            this.callback = callback;
        }

        void start(AdNetwork network) {
            // A null slot means the network has no adapter for the format; it counts as a failure
            // with NO_NETWORK, so the next network is tried.
            final AdSlot slot = AdSlot.create(context, network, format, adView);
            if (slot == null) {
                next(network, AdSlot.NO_NETWORK);
                return;
            }
            // current is set, and the timeout posted, before slot.load because an adapter can call
            // back during load itself, e.g. a base load method failing at once with code 1; the
            // listener must already recognise the slot.
            current = slot;
            long requestTimeout = options == null ? 0L : options.getRequestTimeout(network);
            if (requestTimeout > 0) {
                timeout = new Runnable() {
                    @Override
                    public void run() {
                        // Fires only if this slot is still awaited. With a 5000 ms request timeout
                        // on PRIMARY, a primary that has not answered after 5 s fails with
                        // TIMED_OUT, is destroyed, and the secondary starts; the primary's later
                        // answer is then ignored.
                        if (current == slot) {
                            onFailed(slot, AdSlot.TIMED_OUT);
                        }
                    }
                };
                handler.postDelayed(timeout, requestTimeout);
            }
            // The load timeout goes to the adapter; 0, the value when options are null or unset,
            // leaves the adapter's timeout untouched.
            slot.load(unitId, options == null ? 0L : options.getLoadTimeout(network), this);
        }

        private void next(AdNetwork failed, int code) {
            // Only a primary failure leads on. After the secondary fails, the caller hears the
            // secondary's code. A native unit has no secondary adapter, so a native failure always
            // reports "-1".
            if (failed == AdNetwork.PRIMARY) {
                start(AdNetwork.SECONDARY);
            } else if (callback != null) {
                callback.onAdFailed(unitId, format, String.valueOf(code));
            }
        }

        @Override
        public void onLoaded(AdSlot slot) {
            // Answers from a slot that is no longer awaited, e.g. one that already timed out, are
            // dropped.
            if (slot != current) {
                return;
            }
            // Clearing current first makes any repeated or late callback from this slot be
            // ignored; the timeout is cancelled so it cannot fail a slot that has loaded.
            current = null;
            handler.removeCallbacks(timeout);
            // A null unit id still reports success, but without a key the slot is not stored, so
            // isReady and show never find it.
            if (unitId != null) {
                slots.put(unitId, slot);
            }
            notifyLoaded(callback, unitId, slot.getNetwork(), format);
        }

        @Override
        public void onFailed(AdSlot slot, int code) {
            if (slot != current) {
                return;
            }
            // The failed slot is destroyed before the next network starts, so the attempt keeps no
            // failed slot.
            current = null;
            handler.removeCallbacks(timeout);
            slot.destroy();
            next(slot.getNetwork(), code);
        }

        @Override
        public void onShown(AdSlot slot) {
            // Show, click and close events come from the stored slot, whose listener is still this
            // Attempt; the fixed strings are the tracker's third argument.
            if (callback != null) {
                callback.onAdShown(unitId, format, "shown");
            }
        }

        @Override
        public void onClicked(AdSlot slot) {
            if (callback != null) {
                callback.onAdClicked(unitId, format, "clicked");
            }
        }

        @Override
        public void onClosed(AdSlot slot) {
            if (callback != null) {
                callback.onAdClosed(unitId, format, "closed");
            }
        }
    }

    /**
     * The network is reported by its enum name, "PRIMARY" or "SECONDARY", so renaming a constant
     * changes what the tracker receives.
     */
    private static void notifyLoaded(EventTracker callback, String unitId, AdNetwork network,
                                     String format) {
        if (callback != null) {
            callback.onAdLoaded(unitId, network.name(), format);
        }
    }

    // endregion
}
