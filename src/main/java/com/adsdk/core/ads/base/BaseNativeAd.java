/*
 * Renderers call prepareView before placing an ad's view, onViewAttached after it, and onRendered
 * at the end. The shown view is cleared at the start and set only once the view has a parent, so
 * onRendered hides the parent when placing failed.
 */
package com.adsdk.core.ads.base;

import android.view.View;
import android.view.ViewGroup;

import com.adsdk.core.model.AdRequest;
import com.adsdk.core.view.NativeCardBase;
import com.adsdk.core.view.NativeViewHolder;

/**
 * Base of a native ad renderer: the steps around putting a network's native ad into a card, and
 * whether it was shown (NativeCardBase).
 */
public abstract class BaseNativeAd extends NativeCardBase {

    /**
     * Defaults to the layout set for card size 4 in NativeCardBase.
     */
    protected int getCustomLayoutId() {
        return getCardLayoutId();
    }

    /** Detaches the view from a former parent so that it can be added to the new one. */
    protected void prepareView(View view, AdRequest request) {
        setShownView(null);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    protected void onViewAttached(View view, AdRequest request) {
        if (view != null && view.getParent() != null) {
            setShownView(view);
        }
    }

    protected void onRendered(ViewGroup parent, AdRequest request, NativeViewHolder holder) {
        hideParentIfNotShown(parent);
    }
}
