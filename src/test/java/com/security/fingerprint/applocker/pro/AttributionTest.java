/*
 * Robolectric test of how the app handles AppsFlyer install conversion data. ShadowAppsFlyerLib
 * captures the listener passed to init, and the test calls that listener directly with conversion
 * maps. AnalyticsManagerTest's shadow collects the analytics events, and the "referrer"
 * SharedPreferences show what reaches ReferrerTracker. The first call must log lower-cased values
 * once; a later call must only update the stored values.
 */
package com.security.fingerprint.applocker.pro;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.security.fingerprint.applocker.pro.analytics.AnalyticsManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AnalyticsManagerTest.ShadowMobclickAgent.class, AttributionTest.ShadowAppsFlyerLib.class})
public class AttributionTest {

    /** Keeps the listener that the app registers with AppsFlyer (the SDK's own field can't be reflected here). */
    @Implements(AppsFlyerLib.class)
    public static class ShadowAppsFlyerLib {
        /**
         * Static, and set only when the app calls init; the test reads it directly, so init must
         * have run while the application started.
         */
        static AppsFlyerConversionListener registered;
        @RealObject
        private AppsFlyerLib real;

        @Implementation
        protected AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
            registered = listener;
            // Returns the real object without running the SDK's own init.
            return real;
        }
    }

    @Test
    public void conversionDataIsLoggedOncePerInstallAndHandedToReferrerTracker() {
        // reached is a static list in AnalyticsManagerTest, cleared so only this test's events are
        // counted.
        AnalyticsManagerTest.reached.clear();
        Map<String, String> data = new HashMap<>();
        data.put("af_status", "Non-organic");
        data.put("media_source", "Facebook Ads");
        ShadowAppsFlyerLib.registered.onInstallConversionDataLoaded(data);

        // Values are lower-cased and media_source is logged as af_media_source: "Non-organic" is
        // logged as "non-organic" and "Facebook Ads" as "facebook ads".
        assertEquals("[umeng af_status=non-organic, umeng af_media_source=facebook ads]",
                AnalyticsManagerTest.reached.toString());
        SharedPreferences referrer = RuntimeEnvironment.getApplication().getSharedPreferences("referrer", 0);
        assertEquals("non-organic", referrer.getString("af_status", null));
        assertEquals("facebook ads", referrer.getString("media_source", null));

        // Later data is not logged again, but still reaches ReferrerTracker.
        data.put("af_status", "Organic");
        data.remove("media_source");
        // The second call adds no events, yet the stored status becomes "organic" and
        // media_source, missing from the map, reads back as null.
        ShadowAppsFlyerLib.registered.onInstallConversionDataLoaded(data);
        assertEquals(2, AnalyticsManagerTest.reached.size());
        assertEquals("organic", referrer.getString("af_status", null));
        assertNull(referrer.getString("media_source", null));
    }
}
