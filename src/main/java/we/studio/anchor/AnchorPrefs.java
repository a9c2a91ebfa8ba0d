/*
 * Static helpers over one private preferences file, where init must run first. A value's type is
 * chosen from the value when writing and from the default when reading, so writer and reader must
 * agree.
 */
package we.studio.anchor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reporter's key-value store over SharedPreferences: the first-install flag, the cached
 * impression and the "exchange_rate" JSON. It is bound to the application of the Context that
 * AnchorImpl.init receives.
 */
class AnchorPrefs {

    private static final String FILE = "anchor_prefs";

    private static SharedPreferences prefs;

    private AnchorPrefs() {
    }

    static void init(Context context) {
        // Taking the application context keeps the stored reference from holding an activity
        // alive.
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Booleans are stored as booleans, any other value as its string. */
    static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Numbers and null are saved as text, so 1.5 is stored as "1.5" and null as "null",
            // and both come back as strings.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** Reads the value of the default's type, or returns the default when there is none. */
    static Object getValue(String key, Object defValue) {
        if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        }
        // A default that is neither Boolean nor String makes this cast throw ClassCastException; a
        // null default is allowed and comes back when the key is absent.
        return prefs.getString(key, (String) defValue);
    }

    static void removeValue(String key) {
        prefs.edit().remove(key).apply();
    }
}
