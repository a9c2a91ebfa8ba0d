package com.d.ads.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;
import android.view.View;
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
import org.robolectric.shadows.ShadowLog;

/** The InMobi native is the real SDK's; unfilled here (no ad server), so its texts are empty. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeNativeAdapterTest {

    @Test
    public void bindsTheNativeAdToTheCardOrCustomView() {
        ShadowLog.setLoggable("", Log.ASSERT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InMobiNative ad = new InMobiNative(activity, 1234L, new NativeAdEventListener() { });
        ExchangeNativeAdapter adapter = new ExchangeNativeAdapter();
        FrameLayout parent = new FrameLayout(activity);
        parent.setVisibility(View.GONE);

        NativeViewHolder holder = new NativeViewHolder();
        holder.setNativeSizeType(3);
        adapter.renderNative(holder, parent, ad, new AdRequest());
        View card = parent.getChildAt(0);
        assertEquals(View.VISIBLE, parent.getVisibility());
        assertEquals(R.id.native_title, holder.getTitleId());
        TextView action = card.findViewById(R.id.native_action_btn);
        assertTrue(action.hasOnClickListeners());
        assertTrue(card.findViewById(R.id.native_media_cover).hasOnClickListeners());
        assertEquals(View.GONE, card.findViewById(R.id.native_image_cover).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.native_ad_choices_container).getVisibility());

        View custom = View.inflate(activity, R.layout.native_card_small, null);
        NativeViewHolder customHolder = new NativeViewHolder();
        customHolder.setCustomView(custom);
        customHolder.setActionBtnId(R.id.native_action_btn);
        adapter.renderNative(customHolder, parent, ad, new AdRequest());
        assertEquals(custom, parent.getChildAt(0));
        assertTrue(custom.findViewById(R.id.native_action_btn).hasOnClickListeners());
        assertEquals(custom, adapter.getShownView());
    }
}
