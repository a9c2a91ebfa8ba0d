package com.adsdk.core.ads.base;

import android.view.View;
import android.view.ViewGroup;

import com.adsdk.core.model.AdRequest;
import com.adsdk.core.view.NativeViewHolder;
import com.elriro.ads.common.R;

/**
 * Base of a native ad renderer: the steps around putting a network's native ad into a card, and
 * whether it was shown.
 */
public abstract class BaseNativeAd {

    private int customLayoutId = R.layout.native_card_large;
    private View shownView;

    /** The layout of card size 4. */
    public void setCustomLayoutId(int customLayoutId) {
        this.customLayoutId = customLayoutId;
    }

    protected int getCustomLayoutId() {
        return customLayoutId;
    }

    /** The view the ad was last rendered into, or null when none was. */
    public View getShownView() {
        return shownView;
    }

    /** Detaches the view from a former parent so that it can be added to the new one. */
    protected void prepareView(View view, AdRequest request) {
        shownView = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    protected void onViewAttached(View view, AdRequest request) {
        if (view != null && view.getParent() != null) {
            shownView = view;
        }
    }

    /** Called once rendering ends; the parent shows the ad only when a view was attached. */
    protected void onRendered(ViewGroup parent, AdRequest request, NativeViewHolder holder) {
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
}
