/*
 * Renames the core holder's accessors to the names this package's renderers use. Each method
 * forwards to one core accessor and keeps no state of its own, so a value set under either name is
 * read back under the other.
 */
package com.ads.sdk.nativead;

/**
 * How a native ad is laid out: a custom view, a layout, or one of the SDK's card styles
 * (1 small, 2 medium, 3 large, 4 the home layout), and the ids of the card's views. The holder is
 * com.adsdk.core.view's; these are the names its renderer uses.
 */
public class NativeViewHolder extends com.adsdk.core.view.NativeViewHolder {

    public int getLayoutResId() {
        return getLayoutId();
    }

    public void setLayoutResId(int layoutResId) {
        setLayoutId(layoutResId);
    }

    /**
     * The style is stored as the core holder's native size type, so setLayoutStyle(2) and
     * setNativeSizeType(2) make the same change.
     */
    public int getLayoutStyle() {
        return getNativeSizeType();
    }

    public void setLayoutStyle(int layoutStyle) {
        setNativeSizeType(layoutStyle);
    }

    public void setActionButtonId(int actionButtonId) {
        setActionBtnId(actionButtonId);
    }

    public int getTitleViewId() {
        return getTitleId();
    }

    /** The view of the subtitle, which stands for the body when the card has no detail view. */
    public int getCoverViewId() {
        return getSubTitleId();
    }

    /**
     * The body maps to the core detail view, not the subtitle, so bindViewHolder hides this id and
     * leaves the cover view alone.
     */
    public int getBodyViewId() {
        return getDetailId();
    }

    public int getIconViewId() {
        return getIconId();
    }

    public int getCallToActionViewId() {
        return getActionBtnId();
    }

    public int getImageViewId() {
        return getImageCoverId();
    }

    public int getMediaContainerId() {
        return getMediaCoverId();
    }
}
