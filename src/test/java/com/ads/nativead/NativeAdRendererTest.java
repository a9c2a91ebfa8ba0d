/*
 * Checks that NativeAdRenderer fills a card with a native ad's parts. A hand-built UnifiedNativeAd
 * supplies a fixed headline, body, call to action and icon. The renderer populates a holder set to
 * layout style 2 into an empty FrameLayout. The test then reads back the added UnifiedNativeAdView
 * to confirm each text, the registered asset views, the icon drawable, a media view, the parent's
 * visibility and the renderer's shown view.
 */
package com.ads.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.sdk.nativead.NativeViewHolder;
import com.ads.sdk.request.AdRequest;
import com.elriro.ads.common.R;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MuteThisAdListener;
import com.google.android.gms.ads.MuteThisAdReason;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdRendererTest {

    /** The ad server's part: a filled native ad. */
    static class ServedAd extends UnifiedNativeAd {
        /**
         * One drawable instance is kept in a field so the test can check by identity that the icon
         * view shows this very object.
         */
        final Drawable icon = new ColorDrawable(Color.RED);

        /**
         * These three strings are the values the assertions expect in the title, body and
         * call-to-action views.
         */
        public String getHeadline() { return "Headline"; }
        public String getBody() { return "Body"; }
        public String getCallToAction() { return "Install"; }
        public NativeAd.Image getIcon() {
            // Each call makes a new Image wrapper around the same drawable; with a null uri and
            // scale 1, the drawable is the only content.
            return new NativeAd.Image() {
                public Drawable getDrawable() { return icon; }
                public Uri getUri() { return null; }
                public double getScale() { return 1; }
            };
        }
        /**
         * No images, and nulls for advertiser, rating, store and price, so only headline, body,
         * call to action and icon carry content.
         */
        public List<NativeAd.Image> getImages() { return Collections.emptyList(); }
        public String getAdvertiser() { return null; }
        public Double getStarRating() { return null; }
        public String getStore() { return null; }
        public String getPrice() { return null; }
        /**
         * The video controller and media content are null, yet the test still expects a media view
         * to be present.
         */
        public VideoController getVideoController() { return null; }
        public NativeAd.AdChoicesInfo getAdChoicesInfo() { return null; }
        public String getMediationAdapterClassName() { return null; }
        /**
         * The remaining overrides are empty stubs that let the abstract class be instantiated;
         * mute, click and impression calls do nothing.
         */
        public boolean isCustomMuteThisAdEnabled() { return false; }
        public List<MuteThisAdReason> getMuteThisAdReasons() { return Collections.emptyList(); }
        public void muteThisAd(MuteThisAdReason reason) { }
        public void setMuteThisAdListener(MuteThisAdListener listener) { }
        public Bundle getExtras() { return new Bundle(); }
        public void destroy() { }
        public void setUnconfirmedClickListener(UnconfirmedClickListener listener) { }
        public void cancelUnconfirmedClick() { }
        public void enableCustomClickGesture() { }
        public boolean isCustomClickGestureEnabled() { return false; }
        public void recordCustomClickGesture() { }
        public void performClick(Bundle bundle) { }
        public boolean recordImpression(Bundle bundle) { return false; }
        public void reportTouchEvent(Bundle bundle) { }
        public MediaContent getMediaContent() { return null; }
        protected Object zzjo() { return com.google.android.gms.dynamic.ObjectWrapper.wrap(this); }
        public Object zzjt() { return null; }
        public ResponseInfo getResponseInfo() { return null; }
        public void setOnPaidEventListener(OnPaidEventListener listener) { }
    }

    @Test
    public void bindsTheAdToTheCardViews() {
        ShadowLog.setLoggable("", Log.ASSERT);
        // A real activity context lets the renderer inflate views during the test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        NativeViewHolder holder = new NativeViewHolder();
        // The assertions rely on layout style 2 containing a native_title view and a media view.
        holder.setLayoutStyle(2);
        ServedAd ad = new ServedAd();
        NativeAdRenderer renderer = new NativeAdRenderer();

        // populate is expected to add the ad view as the parent's first child, which is read back
        // below.
        renderer.populate(holder, parent, ad, new AdRequest("main"));

        // The cast fails the test if the first child is not a UnifiedNativeAdView.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) parent.getChildAt(0);
        TextView title = adView.findViewById(R.id.native_title);
        assertEquals("Headline", title.getText().toString());
        // assertSame checks that the title view was registered as the headline asset, not merely
        // given the text.
        assertSame(title, adView.getHeadlineView());
        assertEquals("Body", ((TextView) adView.getBodyView()).getText().toString());
        assertEquals("Install", ((TextView) adView.getCallToActionView()).getText().toString());
        // Identity with ad.icon proves the icon view shows the served drawable object itself.
        assertSame(ad.icon, ((ImageView) adView.getIconView()).getDrawable());
        assertNotNull(adView.getMediaView());
        // The parent must end up visible after populate.
        assertEquals(View.VISIBLE, parent.getVisibility());
        // The renderer must keep a reference to the view it showed.
        assertTrue(renderer.getShownView() != null);
    }
}
