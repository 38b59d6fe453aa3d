package com.master.booster.bean;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * One app as the lists show it. memory is in KB, -1 when unknown.
 */
public class AppInfo {
    public ApplicationInfo appInfo;
    public String appName;
    public String packageName;
    public int pid;
    public Drawable icon;
    public long memory = -1;
}
