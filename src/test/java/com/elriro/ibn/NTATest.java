/*
 * Robolectric tests of NTA, which shows the tip news from the nta feed together with a banner
 * loaded beforehand. The first test loads the nta_tip banner through AdManager before NTA is
 * built, then checks the card fields, the placeholder that hides after 1500 ms, that back is
 * ignored, and that open starts NBA and moves the tip news on. The other tests cover read more,
 * close, and the case without news.
 */
package com.elriro.ibn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adsdk.core.AdManager;
import com.adsdk.core.callback.NoOpEventTracker;
import com.config.news.NewsFeed;
import com.config.news.NewsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NTATest {

    @Test
    public void showsTheTipNewsWithItsReadyBannerAndOpenLeadsToTheBrowserMarkingItShown() {
        ShadowLog.setLoggable("", Log.ASSERT); // the ad SDK's hidden (empty) log tags
        NewsFeed.feed("nta");
        // The banner is requested and the looper idled before NTA is built, so a ready banner is
        // there for it to place in its container.
        AdManager.getInstance(RuntimeEnvironment.getApplication())
                .loadBanner("nta_tip", null, new NoOpEventTracker());
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<NTA> controller = Robolectric.buildActivity(NTA.class).setup();
        NTA activity = controller.get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildCount());
        View placeholder = activity.findViewById(R.id.ad_placeholder);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        // The placeholder stays visible until 1500 ms of looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals("10:00", ((TextView) activity.findViewById(R.id.time)).getText());
        assertEquals("Daily", ((TextView) activity.findViewById(R.id.from)).getText());
        assertEquals("One", ((TextView) activity.findViewById(R.id.description)).getText());
        assertNotNull(((ImageView) activity.findViewById(R.id.cover)).getDrawable());

        activity.onBackPressed();
        // Back is ignored on this screen; only its own buttons end it.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.open).performClick();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NBA.class.getName(), next.getComponent().getClassName());
        // Open passes the tip news id, n1; after pause and stop the tip moves on to n2.
        assertEquals("n1", next.getStringExtra(NBA.EXTRA_NID));
        controller.pause().stop();
        assertEquals("n2", NewsManager.getInstance().getTipNews().getId());
    }

    @Test
    public void readMoreOpensTheListAndCloseOnlyFinishes() {
        NewsFeed.feed("nta");
        NTA more = Robolectric.buildActivity(NTA.class).setup().get();
        // Read more starts NLA and finishes; close, on a second activity, finishes without
        // starting anything.
        more.findViewById(R.id.readmore).performClick();
        assertEquals(NLA.class.getName(),
                shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertTrue(more.isFinishing());

        NTA close = Robolectric.buildActivity(NTA.class).setup().get();
        close.findViewById(R.id.close).performClick();
        assertTrue(close.isFinishing());
        assertNull(shadowOf(close).getNextStartedActivity());
    }

    @Test
    public void finishesAtOnceWithoutNews() {
        // NewsFeed.feed is not called in this test, and NTA then finishes during setup.
        assertTrue(Robolectric.buildActivity(NTA.class).setup().get().isFinishing());
    }
}
