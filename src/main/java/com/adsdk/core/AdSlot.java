package com.adsdk.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ad of one unit, loaded through one network's adapter: the link between AdManager and the
 * adapters, whose bases differ.
 */
abstract class AdSlot {

    /** No adapter serves this format on the network. */
    static final int NO_NETWORK = -1;
    /** The network did not answer within the request timeout. */
    static final int TIMED_OUT = -2;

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
        return null;
    }

    abstract void load(String unitId, long loadTimeout, Listener listener);

    abstract boolean isReady();

    /** Shows the ad: into the container, or on its own screen when the container is null. */
    abstract void show(ViewGroup container);

    abstract void destroy();
}
