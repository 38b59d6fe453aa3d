package com.master.booster.util;

import android.graphics.Color;

public class ColorUtils {
    /**
     * The colour a little darker, for the status bar above a screen of that colour.
     */
    public static int toStatusBarColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.85f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
