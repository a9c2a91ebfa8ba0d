/*
 * Renders an InMobiNative ad into a caller's ViewGroup, following the layout choices a
 * NativeViewHolder carries. renderNative uses the holder's custom view if there is one, otherwise
 * a layout resource id, otherwise a built-in card picked by size type. Each path runs prepareView,
 * fills the view through bindViews, puts it in the parent and calls onViewAttached. bindViews
 * finds child views by the ids the holder stores, so the built-in card path first rewrites those
 * ids to the card's R.id values. Problems in renderNative are logged, while the private helpers
 * throw AndroidRuntimeException for a null parent or view.
 */
package com.d.ads.exchange.nativead;

import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsdk.core.ads.base.BaseNativeAd;
import com.adsdk.core.log.LogUtil;
import com.adsdk.core.model.AdRequest;
import com.adsdk.core.view.NativeViewHolder;
import com.elriro.ads.common.R;
import com.elriro.ads.cleaner.StringDecryptor;
import com.inmobi.ads.InMobiNative;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ExchangeNativeAdapter extends BaseNativeAd {

    /**
     * Stored by renderNative and read afterwards by inflateLayout and bindViews, so those methods
     * depend on renderNative having run first. inflateLayout also writes new ids into it.
     */
    private NativeViewHolder binder;

    public void renderNative(NativeViewHolder binder, ViewGroup parent, final InMobiNative nativeAd, AdRequest request) {
        this.binder = binder;

        // A null holder or parent is logged and the method ends without calling onRendered.
        if (this.binder == null) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

        } else if (parent == null) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        } else {
            final int layoutId = this.binder.getLayoutId();
            final View customView = this.binder.getCustomView();
            final int nativeSizeType = this.binder.getNativeSizeType();

            // The custom view takes priority over layoutId, which takes priority over
            // nativeSizeType. For example, a holder with a positive layout id and size type 2
            // inflates its layout id.
            if (customView != null) {
                prepareView(customView, request);

                attachView(parent, customView, nativeAd, request);

                onViewAttached(customView, request);

            } else if (layoutId > 0) {
                // parent is already known to be non-null here, so only a null context is really
                // tested. In that case nothing is attached, but onRendered still runs.
                if (parent == null || parent.getContext() == null) {
                    // Do nothing.
                } else {
                    // Inflating with a null root drops the layout params of the XML root, so
                    // attachView supplies its own params.
                    View layoutView = LayoutInflater.from(parent.getContext())
                            .inflate(layoutId, null);

                    prepareView(layoutView, request);

                    attachView(parent, layoutView, nativeAd, request);

                    onViewAttached(layoutView, request);
                }

            } else if (nativeSizeType > 0) {
                inflateLayout(parent, nativeSizeType, nativeAd, request);

            } else {
                LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            }

            // Reached from every branch, including the one where no layout could be chosen.
            onRendered(parent, request, this.binder);
        }
    }

    private void attachView(ViewGroup parent, final View adView, final InMobiNative nativeAd,
                            final AdRequest request) {
        if (parent == null) {
            throw new AndroidRuntimeException(StringDecryptor.decrypt(""));
        }

        if (adView == null) {
            throw new AndroidRuntimeException(StringDecryptor.decrypt(""));
        }

        // A binding failure is logged and the view is still attached, possibly only partly filled.
        try {
            bindViews(adView, nativeAd, request);
        } catch (Exception e) {
            LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e, e);
        }

        try {
            // The parent ends up holding only this ad view, always given RelativeLayout params of
            // MATCH_PARENT width and WRAP_CONTENT height, whatever the parent's type.
            parent.removeAllViews();
            parent.addView(adView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (parent.getVisibility() != View.VISIBLE) {
                parent.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e, e);
        }
    }

    private void inflateLayout(ViewGroup parent, int nativeSizeType, final InMobiNative nativeAd,
                               final AdRequest request) {
        if (parent == null) {
            throw new AndroidRuntimeException(StringDecryptor.decrypt(""));
        }

        final int layoutId;
        // Size types 1 to 3 map to the small, medium and large cards, 4 maps to
        // getCustomLayoutId(), and any other value falls back to small; for example, 7 gives the
        // small card.
        if (nativeSizeType == 1) {
            layoutId = R.layout.native_card_small;

        } else if (nativeSizeType == 2) {
            layoutId = R.layout.native_card_medium;

        } else if (nativeSizeType == 3) {
            layoutId = R.layout.native_card_large;

        } else if (nativeSizeType == 4) {
            layoutId = getCustomLayoutId();

        } else {
            layoutId = R.layout.native_card_small;
        }

        View adView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, null);

        if (adView == null) {
            throw new AndroidRuntimeException(StringDecryptor.decrypt(""));
        }

        // The root of the chosen layout must be a FrameLayout, or rendering stops with an
        // exception.
        if (!(adView instanceof FrameLayout)) {
            throw new AndroidRuntimeException(StringDecryptor.decrypt(""));
        }

        // These writes change the caller's holder, not a copy, so its ids keep pointing at the
        // card's views after this call.
        binder.setTitleId(R.id.native_title);
        binder.setSubTitleId(R.id.native_sub_title);
        binder.setSocialId(R.id.native_social);
        binder.setDetailId(R.id.native_detail);
        binder.setIconId(R.id.native_icon);
        binder.setActionBtnId(R.id.native_action_btn);
        binder.setImageCoverId(R.id.native_image_cover);
        binder.setAdChoicesContainerId(R.id.native_ad_choices_container);
        binder.setMediaCoverId(R.id.native_media_cover);

        prepareView(adView, request);

        try {
            bindViews(adView, nativeAd, request);
        } catch (Exception e) {
            LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e, e);
        }

        try {
            parent.removeAllViews();
            parent.addView(adView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (parent.getVisibility() != View.VISIBLE) {
                parent.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e, e);
        }

        onViewAttached(adView, request);
    }

    private void bindViews(View adView, final InMobiNative nativeAd, AdRequest request) {
        try {
            // A styling failure is logged and binding continues.
            applyStyle(adView, request.getStyle(), binder.getIconId());
        } catch (Exception e) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + e);
        }

        setupAdChoices(adView, binder.getAdChoicesContainerId());

        // A root that is not a ViewGroup throws ClassCastException here. Both callers catch it and
        // log it.
        ViewGroup viewGroup = (ViewGroup) adView;

        TextView titleTextView = viewGroup.findViewById(binder.getTitleId());
        ImageView iconImageView = viewGroup.findViewById(binder.getIconId());
        TextView descTextView = viewGroup.findViewById(binder.getDetailId());
        TextView actionTextView = viewGroup.findViewById(binder.getActionBtnId());

        List<View> clickableViews = new ArrayList<>();

        // Text is set even when empty. Visibility is only raised to VISIBLE for non-empty text and
        // never lowered, so an empty field keeps whatever visibility the layout gave it.
        if (titleTextView != null) {
            titleTextView.setText(nativeAd.getAdTitle());
            if (!TextUtils.isEmpty(nativeAd.getAdTitle())) {
                titleTextView.setVisibility(View.VISIBLE);
            }
        }
        if (descTextView != null) {
            descTextView.setText(nativeAd.getAdDescription());
            if (!TextUtils.isEmpty(nativeAd.getAdDescription())) {
                descTextView.setVisibility(View.VISIBLE);
            }
        }
        if (actionTextView != null) {
            actionTextView.setText(nativeAd.getAdCtaText());
            if (!TextUtils.isEmpty(nativeAd.getAdCtaText())) {
                actionTextView.setVisibility(View.VISIBLE);
            }
            // The action button is made clickable whether or not it has text.
            clickableViews.add(actionTextView);
        }

        // Load icon; an empty path makes Picasso throw, null only clears the image
        String iconUrl = nativeAd.getAdIconUrl();
        if (iconImageView != null) {
            Picasso.with(viewGroup.getContext())
                    .load(TextUtils.isEmpty(iconUrl) ? null : iconUrl)
                    .into(iconImageView);
            // The icon is made clickable even when there is no URL.
            clickableViews.add(iconImageView);
            if (!TextUtils.isEmpty(iconUrl)) {
                iconImageView.setVisibility(View.VISIBLE);
            }
        }

        ImageView imageCover = viewGroup.findViewById(binder.getImageCoverId());
        if (imageCover != null) {
            // The static image cover is always hidden, because the SDK's primary view is shown in
            // the media cover instead.
            imageCover.setVisibility(View.GONE);
        }

        ViewGroup mediaCover = viewGroup.findViewById(binder.getMediaCoverId());
        if (mediaCover != null) {
            // Before its first layout the ad view has no width yet: the screen's is taken
            int width = viewGroup.getWidth() > 0 ? viewGroup.getWidth()
                    : viewGroup.getResources().getDisplayMetrics().widthPixels;
            View renderableView = nativeAd.getPrimaryViewOfWidth(viewGroup.getContext(), mediaCover, viewGroup, width);
            mediaCover.setVisibility(View.VISIBLE);
            // Old children are removed first. A null primary view leaves the media cover empty but
            // still visible and clickable.
            mediaCover.removeAllViews();
            if (renderableView != null) {
                mediaCover.addView(renderableView);
            }
            clickableViews.add(mediaCover);
        }

        // Register view for Click
        for (View view : clickableViews) {
            if (view != null) {
                // Each clickable view gets its own listener. Any tap on a title-less button, icon
                // or media area sends the click report and opens the landing page.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nativeAd != null) {
                            nativeAd.reportAdClickAndOpenLandingPage();
                        }
                    }
                });
            }
        }
    }
}
