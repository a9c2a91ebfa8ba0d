package com.adsdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.adsdk.core.common.TimeFormats;
import com.adsdk.core.log.LogUtil;
import com.adsdk.core.prefs.PrefsStore;
import com.elriro.ads.util.StringDecoder;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.d.a_2;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RemoteConfigManager implements ConfigSource, OnCompleteListener {

    private Context context;
    private a_2 remoteConfig;
    public RemoteConfigManager(Context context) {
        this.context = context;
        initRemoteConfig();
    }

    @Override
    public void refresh() {
        refreshConfig();
    }

    @Override
    public void a(Task task) {
        if (task == null) {
            LogUtil.logError(StringDecoder.decode(""), StringDecoder.decode(""));
        } else if (task.b()) {
            LogUtil.logDebugIfEnabled(StringDecoder.decode(""), StringDecoder.decode(""));
            remoteConfig.b();
        } else {
            LogUtil.logError(StringDecoder.decode(""), StringDecoder.decode("") + task.e());
        }
    }

    @Override
    public void refreshConfig() {
        initRemoteConfig();
        boolean shouldFetch;
        long diff;
        if (remoteConfig != null) {
            synchronized (remoteConfig) {
                long t = System.currentTimeMillis();
                long last = PrefsStore.getLong(context, StringDecoder.decode(""));
                // Fetch again only once 15 minutes have passed since the last fetch
                shouldFetch = (t - last) > 900000L;
                diff = 900000L - (t - last);
                if (diff > 0L) {
                    TimeFormats.timeFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("")));

                    LogUtil.logDebugIfEnabled(StringDecoder.decode(""),
                            StringDecoder.decode("") +
                            TimeFormats.timeFormat.format(new Date(diff)));
                } else {
                        LogUtil.logDebugIfEnabled(StringDecoder.decode(""), StringDecoder.decode(""));
                }

                if (shouldFetch) {
                    try {
                        remoteConfig.a(900L)
                                .a(this);
                        PrefsStore.putLong(context, StringDecoder.decode(""),
                                System.currentTimeMillis());
                        LogUtil.logDebugIfEnabled(StringDecoder.decode(""),
                                StringDecoder.decode(""));
                    } catch (Exception ex) {
                        LogUtil.logError(StringDecoder.decode(""),
                                StringDecoder.decode("") + ex);
                    }
                }
            }
        }
    }

    @Override
    public String getValue(String key) {
        String value = readLocalValue(key);
        LogUtil.logDebugIfEnabled(StringDecoder.decode(""),
                StringDecoder.decode("") + key +
                StringDecoder.decode("") + value);
        if (TextUtils.isEmpty(value) && remoteConfig != null) {

            String normalizedName = buildNormalizedName();
            String normalizedId = buildNormalizedId();
            String key1 = key + normalizedName;
            String key2 = key + normalizedId;
            LogUtil.logDebugIfEnabled(StringDecoder.decode(""),
                    StringDecoder.decode("") + normalizedName +
                    StringDecoder.decode("") + normalizedId);

            String value1 = remoteConfig.a(key1);
            String value2 = remoteConfig.a(key2);
            value = !TextUtils.isEmpty(value1) ? value1 : value2;

            if (TextUtils.isEmpty(value)) {
                value = remoteConfig.a(key);
            } else {
                LogUtil.logDebugIfEnabled(StringDecoder.decode(""),
                        StringDecoder.decode("") + key +
                        StringDecoder.decode("") +
                        (!TextUtils.isEmpty(value1) ? readStoredName() : readStoredValue()) +
                        StringDecoder.decode(""));
            }
        }
        return value;
    }

    private String readStoredValue() {
        String storedValue = null;
        try {
            storedValue = PrefsStore.getString(context, StringDecoder.decode(""),
                    StringDecoder.decode(""));
        } catch (Exception ignored) {
        }
        return storedValue;
    }

    private String readStoredName() {

        String storedValue = null;
        try {
            storedValue = PrefsStore.getValue(context,
                    StringDecoder.decode(""));
        } catch (Exception ignored) {
        }
        return storedValue;

    }

    private String buildNormalizedId() {

        String value = null;
        try {
            value = PrefsStore.getString(context, StringDecoder.decode(""),
                    StringDecoder.decode(""));
        } catch (Exception ignored) {
        }
        value = TextUtils.isEmpty(value) ? StringDecoder.decode("") : value;
        String name;
        try {
            name = value.replaceAll(StringDecoder.decode(""), "");
        } catch (Exception e) {
            name = StringDecoder.decode("");
        }
        return StringDecoder.decode("") + name.toLowerCase(Locale.getDefault());

    }

    private String buildNormalizedName() {

        String value = null;
        try {
            value = PrefsStore.getValue(context, StringDecoder.decode(""));
        } catch (Exception ignored) {
        }
        value = TextUtils.isEmpty(value) ? StringDecoder.decode("") : value;
        String name;
        try {
            name = value.replaceAll(StringDecoder.decode(""), "");
        } catch (Exception e) {
            name = StringDecoder.decode("");
        }
        return StringDecoder.decode("") + name.toLowerCase(Locale.getDefault());

    }

    private void initRemoteConfig() {

        if (remoteConfig == null) {
            try {
                remoteConfig = a_2.a();
            } catch (Exception e) {
                LogUtil.logError(StringDecoder.decode(""),
                        StringDecoder.decode("") + e +
                        StringDecoder.decode(""));
            }
        }
    }

    private String readLocalValue(String key) {
        return PrefsStore.getLocalValue(context, key);
    }
}
