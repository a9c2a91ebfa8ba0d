package com.google.firebase.d;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Remote Config, under the names its callers use: a() the instance,
 * a(long) fetch, b() activate, a(String) a value. No backend exists here: it holds no values, and a
 * fetch completes at once.
 */
public class a_2 {

    private static a_2 instance;

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Fetches with the given cache expiration in seconds. */
    public Task<Void> a(long cacheExpirationSeconds) {
        // The expiration is ignored here; Firebase uses it to judge whether cached values suffice.
        return Tasks.forResult(null);
    }

    /** Activates the fetched values. */
    public boolean b() {
        return false;
    }

    /** The value of a key, empty when none is held. */
    public String a(String key) {
        return "";
    }
}
