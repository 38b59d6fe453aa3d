/*
 * Builds AppInfo lists for the running and the installed apps, and offers static helpers to draw a
 * Drawable into a Bitmap and to prepare a window for status bar colouring. The singleton carries
 * no state; getRunningApps merges processes by package into an insertion-ordered map, while
 * loadInstalledApps sorts by label.
 */
package com.master.booster.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.view.Window;
import android.view.WindowManager;

import com.master.booster.bean.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists running and installed apps. Holds no Context: each call uses the one it is given.
 */
public class AppScanner {
    private static AppScanner instance;

    /**
     * Creates the instance on the first call only; the context argument goes unused.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new AppScanner();
        }
    }

    public static AppScanner getInstance(Context context) {
        init(context);
        return instance;
    }

    /**
     * One AppInfo per package of the running processes, this app and unknown packages left out.
     * Memory is the PSS in KB summed over the package's processes, -1 when unknown.
     */
    public List<AppInfo> getRunningApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        // A LinkedHashMap keeps packages in the order their first process appears and lets
        // repeated packages be merged.
        Map<String, AppInfo> apps = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null when no processes are found; an empty list is
        // returned in that case.
        if (processes == null) {
            return new ArrayList<>();
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Uses the process's package list if it has one, else the process name up to any colon
            // suffix; for example, com.x:remote gives com.x.
            String[] packages = process.pkgList != null && process.pkgList.length > 0 ? process.pkgList : new String[]{process.processName.split(":")[0]};
            Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(new int[]{process.pid});
            // getTotalPss is in KB; a missing or zero reading becomes -1 so callers can tell an
            // unknown value from a measured one.
            long memory = memoryInfos != null && memoryInfos.length > 0 && memoryInfos[0].getTotalPss() > 0 ? memoryInfos[0].getTotalPss() : -1;
            for (String pkg : packages) {
                if (pkg.equals(context.getPackageName())) {
                    continue;
                }
                AppInfo app = apps.get(pkg);
                if (app != null) {
                    // A package seen again adds this process's PSS, and an unknown first reading
                    // is replaced; for example, -1 then 300 gives 300, and 200 then 300 gives 500.
                    if (memory != -1) {
                        app.memory = app.memory == -1 ? memory : app.memory + memory;
                    }
                    continue;
                }
                ApplicationInfo info;
                try {
                    info = pm.getApplicationInfo(pkg, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                app = new AppInfo();
                app.appInfo = info;
                app.packageName = pkg;
                // pid is taken from the first process met for the package; later processes only
                // add memory.
                app.pid = process.pid;
                app.appName = info.loadLabel(pm).toString();
                app.icon = info.loadIcon(pm);
                app.memory = memory;
                apps.put(pkg, app);
            }
        }
        return new ArrayList<>(apps.values());
    }

    public List<AppInfo> loadInstalledApps(Context context, PackageManager pm, boolean includeSystem) {
        List<AppInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // System apps are dropped unless includeSystem is set, and this app is always dropped.
            if ((!includeSystem && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.appInfo = info;
            app.packageName = info.packageName;
            app.appName = info.loadLabel(pm).toString();
            apps.add(app);
        }
        // Sorted by label ignoring case, so Zoo and apple come out as apple, Zoo.
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return a.appName.compareToIgnoreCase(b.appName);
            }
        });
        return apps;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap drawable's Bitmap is returned directly, without drawing.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes of -1 or 0, as for colour drawables, are raised to 1 because
        // createBitmap rejects sizes below 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, or the drawable would draw at whatever bounds it had
        // before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Lets the activity colour its status bar; call before setContentView.
     */
    public static void applyTheme(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Setting this flag and clearing translucent status are both needed for
            // setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
