/*
 * Serves string settings from locally stored values first, falling back to a lazily created a_2
 * instance kept in a field. refreshConfig calls a(900L) on that instance at most once per 900000
 * ms, keeping the last call time in PrefsStore, and registers this object so that onComplete calls
 * b() after that task succeeds. getValue tries local storage, then two keys suffixed from stored
 * preference strings, then the bare key. If the instance can't be created, only local values are
 * served and refreshConfig does nothing.
 */
package com.adsdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.adsdk.core.common.TimeFormats;
import com.adsdk.core.log.LogUtil;
import com.adsdk.core.prefs.PrefsStore;
import com.elriro.ads.cleaner.StringDecryptor;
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
        // Creation is retried on every refreshConfig call until it succeeds.
        initRemoteConfig();
    }

    @Override
    public void refresh() {
        refreshConfig();
    }

    @Override
    public void onComplete(Task task) {
        // A null or failed task is only logged; b() runs only after success.
        if (task == null) {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        } else if (task.isSuccessful()) {
            LogUtil.logDebugIfEnabled(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            remoteConfig.b();
        } else {
            LogUtil.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + task.getException());
        }
    }

    @Override
    public void refreshConfig() {
        initRemoteConfig();
        boolean shouldFetch;
        long diff;
        if (remoteConfig != null) {
            // Holding this lock keeps concurrent calls from both passing the interval check before
            // either stores the new time.
            synchronized (remoteConfig) {
                long t = System.currentTimeMillis();
                long last = PrefsStore.getLong(context, StringDecryptor.decrypt(""));
                // Fetch again only once 15 minutes have passed since the last fetch
                shouldFetch = (t - last) > 900000L;
                // Example: 600000 ms since the last call leaves shouldFetch false and logs a wait
                // of 300000; at exactly 900000, diff is 0, so the else branch logs, yet nothing is
                // called.
                diff = 900000L - (t - last);
                if (diff > 0L) {
                    // The formatter is shared static state, so this time zone stays set for all
                    // its other users.
                    TimeFormats.timeFormat.setTimeZone(TimeZone.getTimeZone(StringDecryptor.decrypt("")));

                    LogUtil.logDebugIfEnabled(StringDecryptor.decrypt(""),
                            StringDecryptor.decrypt("") +
                            TimeFormats.timeFormat.format(new Date(diff)));
                } else {
                        LogUtil.logDebugIfEnabled(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                }

                if (shouldFetch) {
                    try {
                        remoteConfig.a(900L)
                                .addOnCompleteListener(this);
                        // Stored before the task completes, so a task that later fails still
                        // blocks another attempt for the full interval; an exception from the call
                        // above skips this write, allowing an immediate retry.
                        PrefsStore.putLong(context, StringDecryptor.decrypt(""),
                                System.currentTimeMillis());
                        LogUtil.logDebugIfEnabled(StringDecryptor.decrypt(""),
                                StringDecryptor.decrypt(""));
                    } catch (Exception ex) {
                        LogUtil.logError(StringDecryptor.decrypt(""),
                                StringDecryptor.decrypt("") + ex);
                    }
                }
            }
        }
    }

    @Override
    public String getValue(String key) {
        String value = readLocalValue(key);
        LogUtil.logDebugIfEnabled(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + key +
                StringDecryptor.decrypt("") + value);
        // Remote keys are consulted only when the local value is empty and an instance exists;
        // otherwise the local value, empty or not, is returned.
        if (TextUtils.isEmpty(value) && remoteConfig != null) {

            String normalizedName = buildNormalizedName();
            String normalizedId = buildNormalizedId();
            String key1 = key + normalizedName;
            String key2 = key + normalizedId;
            LogUtil.logDebugIfEnabled(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + normalizedName +
                    StringDecryptor.decrypt("") + normalizedId);

            // For key K the order is K plus the name suffix, K plus the id suffix, then K alone;
            // both suffixed lookups always run, and the first non-empty one wins.
            String value1 = remoteConfig.a(key1);
            String value2 = remoteConfig.a(key2);
            value = !TextUtils.isEmpty(value1) ? value1 : value2;

            if (TextUtils.isEmpty(value)) {
                value = remoteConfig.a(key);
            } else {
                LogUtil.logDebugIfEnabled(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") + key +
                        StringDecryptor.decrypt("") +
                        (!TextUtils.isEmpty(value1) ? readStoredName() : readStoredValue()) +
                        StringDecryptor.decrypt(""));
            }
        }
        return value;
    }

    /**
     * Returns null if the read throws; the result is used only in getValue's log message.
     */
    private String readStoredValue() {
        String storedValue = null;
        try {
            storedValue = PrefsStore.getString(context, StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""));
        } catch (Exception ignored) {
        }
        return storedValue;
    }

    private String readStoredName() {

        String storedValue = null;
        try {
            storedValue = PrefsStore.getValue(context,
                    StringDecryptor.decrypt(""));
        } catch (Exception ignored) {
        }
        return storedValue;

    }

    /**
     * Suffix from a stored string, or a fixed default when it is empty, with every match of a
     * fixed pattern removed, lowercased in the device's default locale and given a fixed prefix;
     * if replaceAll throws, a fixed name is used instead.
     */
    private String buildNormalizedId() {

        String value = null;
        try {
            value = PrefsStore.getString(context, StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""));
        } catch (Exception ignored) {
        }
        value = TextUtils.isEmpty(value) ? StringDecryptor.decrypt("") : value;
        String name;
        try {
            name = value.replaceAll(StringDecryptor.decrypt(""), "");
        } catch (Exception e) {
            name = StringDecryptor.decrypt("");
        }
        return StringDecryptor.decrypt("") + name.toLowerCase(Locale.getDefault());

    }

    /**
     * Same steps as buildNormalizedId, but the source string comes from PrefsStore.getValue
     * instead of getString.
     */
    private String buildNormalizedName() {

        String value = null;
        try {
            value = PrefsStore.getValue(context, StringDecryptor.decrypt(""));
        } catch (Exception ignored) {
        }
        value = TextUtils.isEmpty(value) ? StringDecryptor.decrypt("") : value;
        String name;
        try {
            name = value.replaceAll(StringDecryptor.decrypt(""), "");
        } catch (Exception e) {
            name = StringDecryptor.decrypt("");
        }
        return StringDecryptor.decrypt("") + name.toLowerCase(Locale.getDefault());

    }

    /**
     * Never replaces an existing instance; a failure is logged and leaves the field null for the
     * next attempt.
     */
    private void initRemoteConfig() {

        if (remoteConfig == null) {
            try {
                remoteConfig = a_2.a();
            } catch (Exception e) {
                LogUtil.logError(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") + e +
                        StringDecryptor.decrypt(""));
            }
        }
    }

    private String readLocalValue(String key) {
        return PrefsStore.getLocalValue(context, key);
    }
}
