/*
 * Tests RemoteConfigManager's two rules: a value stored locally through PrefsStore wins over the
 * remote one, and a fetch runs only when the last fetch time stored in PrefsStore is more than
 * fifteen minutes old, which the test rewrites to either side of that limit.
 */
package com.adsdk.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.adsdk.core.prefs.PrefsStore;
import com.elriro.ads.cleaner.StringDecryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    // The key of the last fetch's time is hidden, so it is empty here.
    private final String lastFetchKey = StringDecryptor.decrypt("");

    @Test
    public void localValueComesFirstThenRemote() {
        RemoteConfigManager config = new RemoteConfigManager(context);
        // The Remote Config stand-in holds no values.
        assertEquals("", config.getValue("news_config"));
        PrefsStore.putLocalValue(context, "news_config", "{\"on\":1}");
        assertEquals("{\"on\":1}", config.getValue("news_config"));
    }

    @Test
    public void fetchesAtMostEveryFifteenMinutes() {
        RemoteConfigManager config = new RemoteConfigManager(context);
        config.refresh();
        // refresh completes its fetch on the main looper, and that fetch records a positive fetch
        // time.
        shadowOf(Looper.getMainLooper()).idle();
        long first = PrefsStore.getLong(context, lastFetchKey);
        assertTrue(first > 0);

        long recent = System.currentTimeMillis() - 14 * 60 * 1000L;
        PrefsStore.putLong(context, lastFetchKey, recent);
        // Fourteen minutes is inside the window, so refreshConfig skips the fetch and leaves the
        // time unchanged.
        config.refreshConfig();
        assertEquals(recent, PrefsStore.getLong(context, lastFetchKey));

        long old = System.currentTimeMillis() - 16 * 60 * 1000L;
        PrefsStore.putLong(context, lastFetchKey, old);
        config.refreshConfig();
        // Sixteen minutes is past the window, so the fetch runs and the stored time moves forward
        // without any idle.
        assertTrue(PrefsStore.getLong(context, lastFetchKey) > old);
    }
}
