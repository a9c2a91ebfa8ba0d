/*
 * Starts Umeng analytics from a stored app key and a channel derived from the device locale, then
 * relays lifecycle callbacks and events to MobclickAgent. init must run before the other calls
 * matter, and it resolves the key and channel before configuring the agent.
 */
package com.security.fingerprint.applocker.pro.analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.common.lib.util.PrefsStore;
import com.security.fingerprint.applocker.pro.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class UmengTracker {
    /**
     * Starts Umeng analytics with the app key and channel, as a normal scenario app.
     * @param context
     */
    public static void init(Context context) {
        Logger.debug("applock", "umeng init");

        String appkey = getAppKey(context);
        String channel = getChannel(context);
        Logger.debug("applock", "appkey : " + appkey + " , channel : "+channel);

        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context,appkey,channel));

        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEventWithParam(Context context, String eventId, String entryPoint) {
        // Unlike the other trackers, the entry point goes in as the third plain string argument,
        // not under an entry_point key.
        MobclickAgent.onEvent(context, eventId, entryPoint);
    }

    private static String getAppKey(Context context) {
        // The key comes from the manifest's meta-data; a missing or empty value fails at
        // once.
        String appKey = PrefsStore.getString(context, "UMENG_APPKEY");
        // Both null and "" count as empty; the AndroidRuntimeException is not caught in init, so
        // it reaches whoever called init.
        if (TextUtils.isEmpty(appKey)) {
            throw new AndroidRuntimeException("UMENG_APPKEY is empty");
        }

        return appKey;
    }

    // The channel is the device's country code, or the UMENG_CHANNEL value if that fails.
    private static String getChannel(Context context) {
        String channel;
        try {

            Locale locale;
            // From API 24 the first entry of the locale list is used; older versions read the
            // single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }

            // For example a locale of en_US gives "us"; any exception on the way, such as a null
            // context, lands in the catch below.
            channel = locale.getCountry().toLowerCase(Locale.getDefault());
        } catch (Exception e) {
            channel = PrefsStore.getString(context, "UMENG_CHANNEL");
        }

        return channel;
    }
}
