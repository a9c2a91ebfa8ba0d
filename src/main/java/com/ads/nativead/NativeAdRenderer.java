/*
 * Draws a unified native ad into a container supplied by the caller, using one of three layout
 * sources checked in order: a ready custom view, a layout resource to inflate, or a built-in card
 * style. Whatever the source, the view goes through prepareView and is then wrapped in a
 * UnifiedNativeAdView by buildNativeAdView. That method registers the asset views and fills in the
 * headline, body, call-to-action, icon, media and rating. The wrapper then replaces the
 * container's children before finishView and onPopulated run. The viewHolder field, set at the
 * start of populate, supplies every view id, and the built-in styles overwrite it with the card
 * ids.
 */
package com.ads.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.sdk.adapter.base.BaseNativeAd;
import com.adsdk.core.log.LogUtil;
import com.ads.sdk.nativead.NativeViewHolder;
import com.ads.sdk.request.AdRequest;
import com.elriro.ads.common.R;
import com.elriro.ads.cleaner.StringDecryptor;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAdRenderer extends BaseNativeAd {

    /**
     * Set on each populate call and read by inflateLayout and buildNativeAdView, so those helpers
     * depend on populate having run first.
     */
    private NativeViewHolder viewHolder;

    public void populate(NativeViewHolder viewHolder, ViewGroup parentView, UnifiedNativeAd googleNativeAd, AdRequest adRequest) {

        this.viewHolder = viewHolder;

        // A null holder or container logs and returns before onPopulated, so nothing is drawn or
        // reported.
        if (this.viewHolder == null) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return;
        }

        if (parentView == null) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return;
        }

        int layoutResId = this.viewHolder.getLayoutResId();
        View customView = this.viewHolder.getCustomView();
        int layoutStyle = this.viewHolder.getLayoutStyle();

        // The custom view wins over layoutResId, which wins over layoutStyle, and values of 0 or
        // less count as unset. For example, a null customView with layoutResId 0 and layoutStyle 2
        // takes the inflateLayout path with the medium card.
        if (customView != null) {
            attachView(parentView, customView, googleNativeAd, adRequest);
        } else if (layoutResId > 0) {
            // parentView is already known to be non-null here, so only the context check matters.
            // With a null context nothing is attached, yet onPopulated still runs.
            if (parentView != null && parentView.getContext() != null) {
                LayoutInflater layoutInflater = LayoutInflater.from(parentView.getContext());
                // Inflated with a null root, so the layout params on the resource's root are not
                // applied. The view is added later with explicit match-parent width and
                // wrap-content height.
                View layoutView = layoutInflater.inflate(layoutResId, null);
                attachView(parentView, layoutView, googleNativeAd, adRequest);
            }
        } else if (layoutStyle > 0) {
            inflateLayout(parentView, layoutStyle, googleNativeAd, adRequest);
        } else {
            // With no source set an error is logged, yet onPopulated still runs on a container
            // nothing was added to.
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        }

        // Reached on every path past the two null checks, even when an exception inside attachView
        // or inflateLayout was caught and logged.
        onPopulated(parentView, adRequest, this.viewHolder);
    }

    private void attachView(ViewGroup parentView, View inflatedView, UnifiedNativeAd googleNativeAd, AdRequest adRequest) {

        if (parentView == null) {
            // Throws here instead of logging as populate does, so this failure reaches the caller.
            throw new AndroidRuntimeException(StringDecryptor.decrypt(""));
        }

        if (inflatedView == null) {
            throw new AndroidRuntimeException(StringDecryptor.decrypt(""));
        }

        View googleAdView = null;

        prepareView(inflatedView, adRequest);

        //build google native ad view
        try {
            // If building fails, the error is logged and googleAdView stays null. The display
            // block below still runs with that value.
            googleAdView  = buildNativeAdView(inflatedView, googleNativeAd, adRequest);
        } catch (Exception e) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e, e);
        }

        //show google native ad view
        try {
            // Existing children are removed first, so calling populate again replaces the old ad
            // instead of stacking a new one on top.
            parentView.removeAllViews();
            parentView.addView(googleAdView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            if (parentView.getVisibility() != View.VISIBLE) {
                parentView.setVisibility(View.VISIBLE);
            }

            // Shares the try block with addView, so finishView runs only if the add succeeds.
            finishView(inflatedView, adRequest);
        } catch (Exception e) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e, e);
        }
    }

    private void inflateLayout(ViewGroup parentView, int layoutStyle, UnifiedNativeAd googleNativeAd, AdRequest adRequest) {
        if (parentView == null) {
            throw new AndroidRuntimeException(StringDecryptor.decrypt(""));
        }
        
        View inflatedView = null;
        // The small card is the default, so any style outside 1 to 4, such as 5, also gets it.
        // Style 1 sets the same value explicitly.
        int layoutId = R.layout.native_card_small;
        if (layoutStyle == 1) {
            layoutId = R.layout.native_card_small;

        } else if (layoutStyle == 2) {
            layoutId = R.layout.native_card_medium;
            
        } else if (layoutStyle == 3) {
            layoutId = R.layout.native_card_large;

        } else if (layoutStyle == 4) {
            // Style 4 takes its layout from getHomeLayoutId.
            layoutId = getHomeLayoutId();

        }

        //inflate internal layout
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        inflatedView = inflater.inflate(layoutId, null);
        if (inflatedView == null) {
            throw new AndroidRuntimeException(StringDecryptor.decrypt(""));
        }

        //set binding view holder
        viewHolder.setTitleId(R.id.native_title);
        // Overwrites the ids in the caller's holder with the built-in card ids. The holder keeps
        // them for later use, and buildNativeAdView reads them from it.
        viewHolder.setSubTitleId(R.id.native_sub_title);
        viewHolder.setSocialId(R.id.native_social);
        viewHolder.setDetailId(R.id.native_detail);
        viewHolder.setIconId(R.id.native_icon);
        viewHolder.setActionButtonId(R.id.native_action_btn);
        viewHolder.setImageCoverId(R.id.native_image_cover);
        viewHolder.setAdChoicesContainerId(R.id.native_ad_choices_container);
        viewHolder.setMediaCoverId(R.id.native_media_cover);


        prepareView(inflatedView, adRequest);
        View googleAdView = null;

        //build google native ad view
        try {
            googleAdView  = buildNativeAdView(inflatedView, googleNativeAd, adRequest);
        } catch (Exception e) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e, e);
        }

        //show google native ad view
        try {
            parentView.removeAllViews();
            parentView.addView(googleAdView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            if (parentView.getVisibility() != View.VISIBLE) {
                parentView.setVisibility(View.VISIBLE);
            }

            finishView(inflatedView, adRequest);
        } catch (Exception e) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e, e);
        }
    }

    private View buildNativeAdView(View inflatedView, UnifiedNativeAd googleNativeAd, AdRequest adRequest) {

        UnifiedNativeAdView googleAdView = new UnifiedNativeAdView(inflatedView.getContext());
        try {
            // A view can have only one parent, so inflatedView is detached from any current parent
            // before being added to the new wrapper.
            if (inflatedView.getParent() != null) {
                ((ViewGroup) inflatedView.getParent()).removeView(inflatedView);
            }
        } catch (Exception e) {

            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
        }

        try {
            // A failure in styling is logged and binding carries on without that style.
            applyStyle(inflatedView, adRequest.getStyle(), viewHolder.getIconViewId());
        } catch (Exception e) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
        }
        setupAdChoices(inflatedView, viewHolder.getAdChoicesContainerId());
        googleAdView.addView(inflatedView);

        // Runs after inflatedView is inside the wrapper, so the id lookups below can search
        // through the wrapper.
        bindViewHolder(viewHolder, inflatedView);

        // The headline is looked up in inflatedView and the other views in the wrapper.
        // inflatedView is the wrapper's only child here, so both searches cover the same views.
        View headlineView = inflatedView.findViewById(viewHolder.getTitleViewId());
        View imageView = googleAdView.findViewById(viewHolder.getImageViewId());
        View coverView = googleAdView.findViewById(viewHolder.getCoverViewId());
        View bodyView = googleAdView.findViewById(viewHolder.getBodyViewId());
        // With no body view found, the cover view stands in as the body.
        if (bodyView == null) {
            bodyView = coverView;
        }
        View ctaView = googleAdView.findViewById(viewHolder.getCallToActionViewId());
        View iconView = googleAdView.findViewById(viewHolder.getIconViewId());

        // Read from the wrapper instead of found by id, so it is whichever view the wrapper
        // already holds at this point.
        View starRatingView = googleAdView.getStarRatingView();

        // Each asset view is registered only when it was found and isAssetEnabled allows that
        // asset for this request.
        if (headlineView != null && isAssetEnabled(StringDecryptor.decrypt(""), adRequest)) {
            googleAdView.setHeadlineView(headlineView);
        }
        if (imageView != null && isAssetEnabled(StringDecryptor.decrypt(""), adRequest)) {
            googleAdView.setImageView(imageView);
        }
        if (bodyView != null && isAssetEnabled(StringDecryptor.decrypt(""), adRequest)) {
            googleAdView.setBodyView(bodyView);
        }
        if (ctaView != null && isAssetEnabled(StringDecryptor.decrypt(""), adRequest)) {
            googleAdView.setCallToActionView(ctaView);
        }
        if (iconView != null && isAssetEnabled(StringDecryptor.decrypt(""), adRequest)) {
            googleAdView.setIconView(iconView);
        }
        if (starRatingView != null && isAssetEnabled(StringDecryptor.decrypt(""), adRequest)) {
            googleAdView.setStarRatingView(starRatingView);
        }

        // Text is filled in only when the ad's text is non-empty and the view is a TextView.
        // Otherwise the view keeps its layout text and visibility.
        if (!TextUtils.isEmpty(googleNativeAd.getHeadline()) && headlineView instanceof TextView) {
            ((TextView) headlineView).setText(googleNativeAd.getHeadline());
            headlineView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(googleNativeAd.getBody()) && bodyView instanceof TextView) {
            ((TextView) bodyView).setText(googleNativeAd.getBody());
            bodyView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(googleNativeAd.getCallToAction()) && ctaView instanceof TextView) {
            ((TextView) ctaView).setText(googleNativeAd.getCallToAction());
            ctaView.setVisibility(View.VISIBLE);
        }
        NativeAd.Image icon = googleNativeAd.getIcon();
        // The icon is set only when the ad has a drawable and the view is an ImageView.
        if (icon != null && icon.getDrawable() != null && iconView instanceof ImageView) {
            ((ImageView) iconView).setImageDrawable(icon.getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }
        ViewGroup mediaContainer = inflatedView.findViewById(viewHolder.getMediaContainerId());
        MediaView mediaView = createMediaView(inflatedView.getContext());
        // A new MediaView is added to the container on each call. A null from createMediaView
        // skips both the add here and setMediaView below.
        if (mediaContainer != null && mediaView != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(mediaView, layoutParams.width, layoutParams.height);
        }
        // The main image is hidden so the media view takes its place. The cast assumes the
        // registered image view is an ImageView.
        ImageView mainImage = (ImageView) googleAdView.getImageView();
        if (mainImage != null) {
            mainImage.setVisibility(View.GONE);
        }
        if (mediaContainer != null) {
            mediaContainer.setVisibility(View.VISIBLE);
        }
        if (mediaView != null) {
            googleAdView.setMediaView(mediaView);
        }
        if (starRatingView != null) {
            try {
                // With no rating, the view is hidden but keeps its space (INVISIBLE). A view that
                // is not a RatingBar throws ClassCastException, which is caught and logged.
                if (googleNativeAd.getStarRating() == null) {
                    starRatingView.setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) starRatingView).setRating(googleNativeAd.getStarRating().floatValue());
                    starRatingView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e, e);
            }
        }

        LogUtil.logInfo(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + adRequest.getName());

        //show native ad
        googleAdView.setNativeAd(googleNativeAd);
        return googleAdView;
    }

    //Create a MediaView programmatically
    private MediaView createMediaView(Context context) {
        // Catches Error as well as Exception, so any failure in construction returns null instead
        // of crashing, and buildNativeAdView checks for that null.
        MediaView mediaView = null;
        try {
            mediaView = new MediaView(context);
        } catch (Exception e) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
        } catch (Error e) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
        }
        return mediaView;
    }
}
