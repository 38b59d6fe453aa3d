/*
 * Converts between dp and pixels and reads the screen's pixel size from the display metrics.
 */
package com.master.booster.util;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {
    /**
     * Uses the system resources, so no context is needed.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which rounds to 28.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
