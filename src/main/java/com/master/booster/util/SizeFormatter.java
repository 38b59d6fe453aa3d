package com.master.booster.util;

import java.util.Locale;

public class SizeFormatter {
    /**
     * 512B, 3.4KB, 12.7MB, 1.2GB: base 1024, one decimal, no space. CleanActivity parses the
     * number and the unit back out of it.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, "%.1f%s", value, units[unit]);
    }
}
