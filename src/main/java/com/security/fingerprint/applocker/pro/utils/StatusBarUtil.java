/*
 * Shades a colour toward black and sets it as the status bar colour, doing nothing below Lollipop,
 * where setStatusBarColor is not available.
 */
package com.security.fingerprint.applocker.pro.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Colours the status bar, darkened by alpha (0 keeps the colour, 255 is black). */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // keep is the fraction of each channel left: alpha 51 gives 0.8, so red 200 becomes 160.
        float keep = 1 - alpha / 255f;
        int shaded = Color.rgb((int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
        // The window must draw system bar backgrounds for the colour set next to show.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(shaded);
    }
}
