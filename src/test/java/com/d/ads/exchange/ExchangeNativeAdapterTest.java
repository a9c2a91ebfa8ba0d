/*
 * Tests ExchangeNativeAdapter.renderNative, which places an InMobi native into a parent view. With
 * no custom view in the holder, a size type selects a card that the adapter inflates, and the
 * holder learns that card's view ids. With a custom view, that view is placed in the parent
 * instead, and the holder's ids decide which parts get wired. The second test shadows InMobiNative
 * with Filled to check that rendering the same view twice leaves one media view sized to the
 * screen width.
 */
package com.d.ads.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adsdk.core.model.AdRequest;
import com.adsdk.core.view.NativeViewHolder;
import com.d.ads.exchange.nativead.ExchangeNativeAdapter;
import com.elriro.ads.common.R;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/** The InMobi native is the real SDK's; unfilled here (no ad server), so its texts are empty. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeNativeAdapterTest {

    /** The ad server's part: a filled native, whose primary view is as wide as asked. */
    @Implements(InMobiNative.class)
    public static class Filled {
        /**
         * Returns a plain view that is as wide as requested and 1 pixel tall, so the test can read
         * back the width the adapter asked for.
         */
        @Implementation
        protected View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(width, 1));
            return view;
        }
    }

    @Test
    public void bindsTheNativeAdToTheCardOrCustomView() {
        ShadowLog.setLoggable("", Log.ASSERT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InMobiNative ad = new InMobiNative(activity, 1234L, new NativeAdEventListener() { });
        ExchangeNativeAdapter adapter = new ExchangeNativeAdapter();
        FrameLayout parent = new FrameLayout(activity);
        // Starts GONE so the test can check that rendering makes the parent visible.
        parent.setVisibility(View.GONE);

        NativeViewHolder holder = new NativeViewHolder();
        // Size type 3 with no custom view makes the adapter inflate its own card, which becomes
        // the parent's first child.
        holder.setNativeSizeType(3);
        adapter.renderNative(holder, parent, ad, new AdRequest());
        View card = parent.getChildAt(0);
        assertEquals(View.VISIBLE, parent.getVisibility());
        // The holder is given the card's ids, so the title id now points at native_title.
        assertEquals(R.id.native_title, holder.getTitleId());
        TextView action = card.findViewById(R.id.native_action_btn);
        // Both the action button and the media cover are made clickable.
        assertTrue(action.hasOnClickListeners());
        assertTrue(card.findViewById(R.id.native_media_cover).hasOnClickListeners());
        assertEquals(View.GONE, card.findViewById(R.id.native_image_cover).getVisibility());
        // In the inflated card, the image cover and the ad-choices container end up GONE for this
        // ad.
        assertEquals(View.GONE, card.findViewById(R.id.native_ad_choices_container).getVisibility());

        View custom = View.inflate(activity, R.layout.native_card_small, null);
        NativeViewHolder customHolder = new NativeViewHolder();
        customHolder.setCustomView(custom);
        // Only the action button id is set; that is the one view expected to be wired here.
        customHolder.setActionBtnId(R.id.native_action_btn);
        adapter.renderNative(customHolder, parent, ad, new AdRequest());
        assertEquals(custom, parent.getChildAt(0));
        assertTrue(custom.findViewById(R.id.native_action_btn).hasOnClickListeners());
        // The custom view replaces the card in the parent and is what getShownView returns.
        assertEquals(custom, adapter.getShownView());
    }

    @Test
    @Config(shadows = Filled.class)
    public void aFreshViewRenderedTwiceHoldsOneMediaViewAsWideAsTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InMobiNative ad = new InMobiNative(activity, 1234L, new NativeAdEventListener() { });
        View custom = View.inflate(activity, R.layout.native_card_medium, null);
        NativeViewHolder holder = new NativeViewHolder();
        holder.setCustomView(custom);
        holder.setMediaCoverId(R.id.native_media_cover);
        ExchangeNativeAdapter adapter = new ExchangeNativeAdapter();
        FrameLayout parent = new FrameLayout(activity);
        adapter.renderNative(holder, parent, ad, new AdRequest());
        // Rendering twice into the same custom view must replace the media view, not add a second
        // one.
        adapter.renderNative(holder, parent, ad, new AdRequest());

        ViewGroup media = custom.findViewById(R.id.native_media_cover);
        assertEquals(1, media.getChildCount());
        // The width passed for the media view equals the display's width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                media.getChildAt(0).getLayoutParams().width);
    }
}
