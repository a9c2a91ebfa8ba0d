/*
 * Wraps NativeCardBase's shown-view tracking for native renderers. prepareView clears the shown
 * view, finishView records the populated one, and onPopulated hides the parent when none was
 * recorded, so a card whose populating never reached finishView stays hidden.
 */
package com.ads.sdk.adapter.base;

import android.view.View;
import android.view.ViewGroup;

import com.ads.sdk.nativead.NativeViewHolder;
import com.ads.sdk.request.AdRequest;
import com.adsdk.core.view.NativeCardBase;

/**
 * Base of a native ad renderer: the steps around putting a network's native ad into a card, and
 * whether it was shown (NativeCardBase).
 */
public abstract class BaseNativeAd extends NativeCardBase {

    protected int getHomeLayoutId() {
        return getCardLayoutId();
    }

    protected void prepareView(View view, AdRequest request) {
        setShownView(null);
    }

    protected void finishView(View view, AdRequest request) {
        setShownView(view);
    }

    protected void onPopulated(ViewGroup parent, AdRequest request, NativeViewHolder holder) {
        hideParentIfNotShown(parent);
    }

    /** Hides the card's text and icon views; populating shows those the ad fills. */
    protected void bindViewHolder(NativeViewHolder holder, View view) {
        int[] ids = {holder.getTitleViewId(), holder.getBodyViewId(), holder.getCallToActionViewId(),
                holder.getIconViewId()};
        for (int id : ids) {
            // An id of 0 means the holder has no such view, so it is skipped rather than looked
            // up.
            View child = id == 0 ? null : view.findViewById(id);
            if (child != null) {
                child.setVisibility(View.GONE);
            }
        }
    }

    protected boolean isAssetEnabled(String asset, AdRequest request) {
        // A null request leaves every asset enabled; otherwise an asset is enabled unless
        // hideAsset named it.
        return request == null || !request.isAssetHidden(asset);
    }
}
