package com.elriro.ibn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.config.news.NewsManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NLATest {

    @Test
    public void listsTheNewsOpensATappedOneInTheBrowserAndCloseFinishes() {
        NewsManagerTest.feed("");
        NLA activity = Robolectric.buildActivity(NLA.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.s_ibn_list_fragment);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("First", ((TextView) row.itemView.findViewById(R.id.title)).getText());
        assertEquals("Daily", ((TextView) row.itemView.findViewById(R.id.from)).getText());

        row.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NBA.class.getName(), next.getComponent().getClassName());
        assertEquals("https://news.example/1", next.getStringExtra(NBA.EXTRA_URL));
        assertEquals("n1", next.getStringExtra(NBA.EXTRA_NID));

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.ibn_toolbar_close, 0));
        assertTrue(activity.isFinishing());
    }
}
