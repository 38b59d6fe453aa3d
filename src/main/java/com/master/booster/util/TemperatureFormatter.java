package com.master.booster.util;

import android.content.Context;

import com.master.booster.data.AppPrefs;

import java.util.Locale;

public class TemperatureFormatter {

    /**
     * The number alone, one decimal, in the unit AppPrefs holds; callers parse it as a float.
     */
    public static String format(Context context, double celsius) {
        double value = AppPrefs.getInstance(context).isCelsius() ? celsius : celsius * 9 / 5 + 32;
        return String.format(Locale.ENGLISH, "%.1f", value);
    }

    public static String getUnit(Context context) {
        return AppPrefs.getInstance(context).isCelsius() ? "\u00b0C" : "\u00b0F";
    }
}
