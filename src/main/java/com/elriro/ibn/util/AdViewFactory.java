package com.elriro.ibn.util;

import android.app.ActivityThread;
import android.view.LayoutInflater;
import android.view.View;

import com.elriro.ibn.R;

/**
 * Builds the layout that the news module's native ad is shown in (AdManager.loadNative).
 */
public final class AdViewFactory {

    private AdViewFactory() {
    }

    /** NTA calls this without a context: the running application inflates the layout. */
    public static View create() {
        return LayoutInflater.from(ActivityThread.currentApplication())
                .inflate(R.layout.s_ibn_native_ad, null);
    }
}
