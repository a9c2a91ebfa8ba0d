/*
 * Inflates the native-ad layout from the application context, for callers that have no context.
 */
package com.elriro.ibn.util;

import android.view.LayoutInflater;
import android.view.View;

import com.elriro.ibn.R;
import com.security.fingerprint.applocker.pro.SecurityLockApplication;

/**
 * Builds the layout that the news module's native ad is shown in (AdManager.loadNative).
 */
public final class AdViewFactory {

    private AdViewFactory() {
    }

    /** NTA calls this without a context: the running application inflates the layout. */
    public static View create() {
        // A null parent means the layout's root params are not applied until the caller adds the
        // view.
        return LayoutInflater.from(SecurityLockApplication.getAppContext())
                .inflate(R.layout.s_ibn_native_ad, null);
    }
}
