/*
 * Checks AppLockCache's cached reads of lock settings from PreferenceHelper. A second test covers
 * three small pieces: the LockAutoTime parcel round trip, the text EventMessage prints, and that a
 * tap on a SimpleTextAdapter row inside a laid-out RecyclerView reaches the item click listener
 * with that row's view and position.
 */
package com.security.fingerprint.applocker.pro.cache;

import android.app.Activity;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.security.fingerprint.applocker.pro.adapter.SimpleTextAdapter;
import com.security.fingerprint.applocker.pro.bean.LockAutoTime;
import com.security.fingerprint.applocker.pro.d.EventMessage;
import com.security.fingerprint.applocker.pro.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppLockCacheTest {

    @Test
    public void cachedReadsGoToPreferencesOnlyWhileUnset() {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        // Static state carries over between tests, so it is reset first; setting
        // autoScreenInitialized to 0 is what lets the next isAutoScreenLock read the preference.
        AppLockCache.setAppLockState(false);
        AppLockCache.autoScreenInitialized = 0;
        AppLockCache.setLastLoadPackage("");

        assertFalse(AppLockCache.isAppLockEnabled());
        prefs.putBoolean("app_lock_state", true);
        // With the cached state false, the getter falls through to the preference, reads true and
        // keeps it. Setting the preference back to false then has no effect, and only
        // setAppLockState resets it.
        assertTrue(AppLockCache.isAppLockEnabled());
        prefs.putBoolean("app_lock_state", false);
        assertTrue(AppLockCache.isAppLockEnabled());
        AppLockCache.setAppLockState(false);
        assertFalse(AppLockCache.isAppLockEnabled());

        prefs.putBoolean("lock_auto_screen_time", true);
        // The auto-screen flag works the same way: true is read once and then stays.
        assertTrue(AppLockCache.isAutoScreenLock());
        prefs.putBoolean("lock_auto_screen_time", false);
        assertTrue(AppLockCache.isAutoScreenLock());

        prefs.putString("last_load_package_name", "com.example.mail");
        // After setLastLoadPackage is given an empty value, the getter returns the stored
        // preference.
        assertEquals("com.example.mail", AppLockCache.getLastLoadPackage());
    }

    @Test
    public void lockAutoTimeParcelsEventMessagePrintsListClickReachesListener() {
        LockAutoTime time = new LockAutoTime();
        time.setTime(90000L);
        Parcel parcel = Parcel.obtain();
        time.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        assertEquals(90000L, LockAutoTime.CREATOR.createFromParcel(parcel).getTime());
        assertEquals("[eventCode: 3, message: null]", new EventMessage(3).toString());

        // setup() takes the activity to resumed, which gives it a window for setContentView.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        SimpleTextAdapter adapter = new SimpleTextAdapter(Arrays.<CharSequence>asList("Mail", "Chat"));
        Object[] clicked = new Object[2];
        adapter.setOnItemClickListener((itemView, position) -> {
            clicked[0] = itemView;
            clicked[1] = position;
        });
        list.setAdapter(adapter);
        host.setContentView(list);
        // Measuring at an exact width of 480 and then laying out is what makes the layout manager
        // create the row views; without it, getChildAt has no child to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 800);
        View chat = list.getChildAt(1);
        assertEquals("Chat", ((TextView) chat).getText().toString());
        chat.performClick();
        // The listener receives the clicked row view itself and its adapter position, which is 1
        // for Chat.
        assertEquals(chat, clicked[0]);
        assertEquals(1, clicked[1]);
    }
}
