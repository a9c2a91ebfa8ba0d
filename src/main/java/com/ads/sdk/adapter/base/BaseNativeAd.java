package com.ads.sdk.adapter.base;

import android.view.View;
import android.view.ViewGroup;

import com.ads.sdk.nativead.NativeViewHolder;
import com.ads.sdk.request.AdRequest;
import com.elriro.ads.common.R;

/**
 * Base of a native ad renderer: the steps around putting a network's native ad into a card, and
 * whether it was shown.
 */
public abstract class BaseNativeAd {

    private int homeLayoutId = R.layout.native_card_large;
    private View shownView;

    /** The layout of card style 4. */
    public void setHomeLayoutId(int homeLayoutId) {
        this.homeLayoutId = homeLayoutId;
    }

    protected int getHomeLayoutId() {
        return homeLayoutId;
    }

    /** The card the ad was last shown in, or null when none was. */
    public View getShownView() {
        return shownView;
    }

    protected void prepareView(View view, AdRequest request) {
        shownView = null;
    }

    protected void finishView(View view, AdRequest request) {
        shownView = view;
    }

    /** Called once populating ends; the parent shows the ad only when a card was finished. */
    protected void onPopulated(ViewGroup parent, AdRequest request, NativeViewHolder holder) {
        if (shownView == null && parent != null) {
            parent.setVisibility(View.GONE);
        }
    }

    protected void applyStyle(View view, int style, int iconId) {
        if (style != 0) {
            view.setBackgroundColor(style);
        }
    }

    /** Shows the ad-choices container only when the network put its icon in it. */
    protected void setupAdChoices(View view, int containerId) {
        View container = containerId == 0 ? null : view.findViewById(containerId);
        if (container instanceof ViewGroup) {
            container.setVisibility(((ViewGroup) container).getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** Hides the card's text and icon views; populating shows those the ad fills. */
    protected void bindViewHolder(NativeViewHolder holder, View view) {
        int[] ids = {holder.getTitleViewId(), holder.getBodyViewId(), holder.getCallToActionViewId(),
                holder.getIconViewId()};
        for (int id : ids) {
            View child = id == 0 ? null : view.findViewById(id);
            if (child != null) {
                child.setVisibility(View.GONE);
            }
        }
    }

    protected boolean isAssetEnabled(String asset, AdRequest request) {
        return request == null || !request.isAssetHidden(asset);
    }
}
