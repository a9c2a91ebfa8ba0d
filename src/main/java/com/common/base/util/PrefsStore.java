/*
 * Holds only a static dp-to-pixel helper scaled by the display density.
 */
package com.common.base.util;

import android.content.Context;

public final class PrefsStore {

    private PrefsStore() {
    }

    /** Converts density-independent pixels to pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        // For example, 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
