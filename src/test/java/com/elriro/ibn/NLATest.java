/*
 * Robolectric tests of NLA: with the nla feed and the ad SDK's logging silenced, it shows a banner
 * and a two-row list, a tapped row starts NBA with that news item's URL and id, and the
 * interstitial loaded by NBA appears as a dialog when the list is resumed. The close item on the
 * toolbar menu finishes the activity.
 */
package com.elriro.ibn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.config.news.NewsFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NLATest {

    @Test
    public void listsTheNewsShowsTheBannerOpensATappedOneAndShowsTheInterstitialOnReturn() {
        // The ad SDK's log tags are hidden strings, so empty: logging under them would throw.
        ShadowLog.setLoggable("", Log.ASSERT);
        NewsFeed.feed("nla");
        ActivityController<NLA> controller = Robolectric.buildActivity(NLA.class).setup();
        NLA activity = controller.get();
        // Idling the main looper lets the banner be added to its container before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.ad_banner_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.s_ibn_list_fragment);
        // The nla feed gives two items; the first row shows title "First" and source "Daily".
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("First", ((TextView) row.itemView.findViewById(R.id.title)).getText());
        assertEquals("Daily", ((TextView) row.itemView.findViewById(R.id.from)).getText());

        // The tapped row's intent carries the news URL and id under NBA's extra keys.
        row.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NBA.class.getName(), next.getComponent().getClassName());
        assertEquals("https://news.example/1", next.getStringExtra(NBA.EXTRA_URL));
        assertEquals("n1", next.getStringExtra(NBA.EXTRA_NID));

        // The browser loads the interstitial that the list shows when it is resumed.
        controller.pause();
        // No dialog exists at pause; only after NBA is built from the same intent and the looper
        // idles does resume show one.
        assertNull(ShadowDialog.getLatestDialog());
        Robolectric.buildActivity(NBA.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCloseItemFinishes() {
        NLA activity = Robolectric.buildActivity(NLA.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the close item's action was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.ibn_toolbar_close, 0));
        assertTrue(activity.isFinishing());
    }
}
