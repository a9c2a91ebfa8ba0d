package com.ads.sdk.nativead;

import android.view.View;

/**
 * How a native ad is laid out: a custom view, a layout, or one of the SDK's card styles
 * (1 small, 2 medium, 3 large, 4 the home layout), and the ids of the card's views.
 */
public class NativeViewHolder {

    private View customView;
    private int layoutResId;
    private int layoutStyle;
    private int titleId;
    private int subTitleId;
    private int socialId;
    private int detailId;
    private int iconId;
    private int actionButtonId;
    private int imageCoverId;
    private int adChoicesContainerId;
    private int mediaCoverId;

    public View getCustomView() {
        return customView;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public int getLayoutStyle() {
        return layoutStyle;
    }

    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setSubTitleId(int subTitleId) {
        this.subTitleId = subTitleId;
    }

    public void setSocialId(int socialId) {
        this.socialId = socialId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setActionButtonId(int actionButtonId) {
        this.actionButtonId = actionButtonId;
    }

    public void setImageCoverId(int imageCoverId) {
        this.imageCoverId = imageCoverId;
    }

    public void setAdChoicesContainerId(int adChoicesContainerId) {
        this.adChoicesContainerId = adChoicesContainerId;
    }

    public void setMediaCoverId(int mediaCoverId) {
        this.mediaCoverId = mediaCoverId;
    }

    public int getTitleViewId() {
        return titleId;
    }

    /** The view of the subtitle, which stands for the body when the card has no detail view. */
    public int getCoverViewId() {
        return subTitleId;
    }

    public int getBodyViewId() {
        return detailId;
    }

    public int getIconViewId() {
        return iconId;
    }

    public int getCallToActionViewId() {
        return actionButtonId;
    }

    public int getImageViewId() {
        return imageCoverId;
    }

    public int getAdChoicesContainerId() {
        return adChoicesContainerId;
    }

    public int getMediaContainerId() {
        return mediaCoverId;
    }
}
