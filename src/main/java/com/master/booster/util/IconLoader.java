package com.master.booster.util;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.master.booster.BoostApplication;

public class IconLoader {
    /**
     * The app's icon, or the default activity icon when the package is not installed.
     */
    public static Drawable loadIcon(String packageName) {
        PackageManager pm = BoostApplication.getContext().getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }
}
