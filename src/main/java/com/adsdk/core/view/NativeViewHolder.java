/*
 * A plain holder that the caller fills and that is read while a native ad is laid out. Every id
 * starts at 0 until set, and a 0 ad-choices id makes NativeCardBase.setupAdChoices skip the
 * container. The size type chooses the card, and type 4 pairs with the adapter's custom layout
 * (BaseNativeAd.getCustomLayoutId).
 */
package com.adsdk.core.view;

import android.view.View;

/**
 * How a native ad is laid out: a custom view, a layout, or one of the SDK's card sizes
 * (1 small, 2 medium, 3 large, 4 the adapter's custom layout), and the ids of the card's views.
 */
public class NativeViewHolder {

    private View customView;
    private int layoutId;
    /**
     * Left at 0 when never set, which matches none of the four sizes.
     */
    private int nativeSizeType;
    private int titleId;
    private int subTitleId;
    private int socialId;
    private int detailId;
    private int iconId;
    private int actionBtnId;
    private int imageCoverId;
    /**
     * The container where the network puts its ad-choices icon; setupAdChoices shows it only when
     * it then has children.
     */
    private int adChoicesContainerId;
    private int mediaCoverId;

    public View getCustomView() {
        return customView;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getNativeSizeType() {
        return nativeSizeType;
    }

    public void setNativeSizeType(int nativeSizeType) {
        this.nativeSizeType = nativeSizeType;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getSubTitleId() {
        return subTitleId;
    }

    public void setSubTitleId(int subTitleId) {
        this.subTitleId = subTitleId;
    }

    public void setSocialId(int socialId) {
        this.socialId = socialId;
    }

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getActionBtnId() {
        return actionBtnId;
    }

    public void setActionBtnId(int actionBtnId) {
        this.actionBtnId = actionBtnId;
    }

    public int getImageCoverId() {
        return imageCoverId;
    }

    public void setImageCoverId(int imageCoverId) {
        this.imageCoverId = imageCoverId;
    }

    public int getAdChoicesContainerId() {
        return adChoicesContainerId;
    }

    public void setAdChoicesContainerId(int adChoicesContainerId) {
        this.adChoicesContainerId = adChoicesContainerId;
    }

    public int getMediaCoverId() {
        return mediaCoverId;
    }

    public void setMediaCoverId(int mediaCoverId) {
        this.mediaCoverId = mediaCoverId;
    }
}
