/*
 * Renderers extend it through BaseNativeAd: they record the view the ad went into with
 * setShownView, and hideParentIfNotShown uses that to hide an empty slot. applyStyle and
 * setupAdChoices adjust the rendered card.
 */
package com.adsdk.core.view;

import android.view.View;
import android.view.ViewGroup;

import com.elriro.ads.common.R;

/**
 * What the native ad renderers share: the layout of card size (style) 4, the view the ad was last
 * shown in, hiding the parent when none was, the style and the ad-choices container.
 */
public abstract class NativeCardBase {

    /**
     * Defaults to R.layout.native_card_large until setCardLayoutId replaces it.
     */
    private int cardLayoutId = R.layout.native_card_large;
    private View shownView;

    /** The layout of card size (style) 4. */
    public void setCardLayoutId(int cardLayoutId) {
        this.cardLayoutId = cardLayoutId;
    }

    protected int getCardLayoutId() {
        return cardLayoutId;
    }

    /** The view the ad was last shown in, or null when none was. */
    public View getShownView() {
        return shownView;
    }

    protected void setShownView(View shownView) {
        this.shownView = shownView;
    }

    /** Called once rendering ends; the parent shows the ad only when a view was shown. */
    protected void hideParentIfNotShown(ViewGroup parent) {
        if (shownView == null && parent != null) {
            // Nothing in these classes sets the parent visible again.
            parent.setVisibility(View.GONE);
        }
    }

    protected void applyStyle(View view, int style, int iconId) {
        // For example, 0xFF202020 paints the card dark grey, while 0 leaves the background
        // untouched.
        if (style != 0) {
            view.setBackgroundColor(style);
        }
    }

    /** Shows the ad-choices container only when the network put its icon in it. */
    protected void setupAdChoices(View view, int containerId) {
        // An id of 0, or a view that is missing or not a ViewGroup, leaves everything as it is.
        View container = containerId == 0 ? null : view.findViewById(containerId);
        if (container instanceof ViewGroup) {
            container.setVisibility(((ViewGroup) container).getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
