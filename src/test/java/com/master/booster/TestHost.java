package com.master.booster;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the tests: installed and running apps, their memory, the battery broadcast,
 * and waiting for background work to reach the main looper.
 */
public class TestHost {

    /**
     * ActivityManager as a device gives it: per-process memory, and every package asked to stop.
     * Register with {@code @Config(shadows = TestHost.Processes.class)}.
     */
    @Implements(ActivityManager.class)
    public static class Processes extends ShadowActivityManager {
        public static final Map<Integer, Integer> pssKb = new HashMap<>();
        public static final List<String> killed = new ArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer kb = pssKb.get(pids[i]);
                infos[i].otherPss = kb == null ? 0 : kb;
            }
            return infos;
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * Installs each package and makes it a running process with pid 100 + its index and the given
     * memory in KB.
     */
    public static void running(String[] packages, int[] memoryKb) {
        Processes.pssKb.clear();
        Processes.killed.clear();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < packages.length; i++) {
            install(packages[i], "App " + packages[i], false);
            processes.add(new ActivityManager.RunningAppProcessInfo(packages[i], 100 + i, new String[]{packages[i]}));
            Processes.pssKb.put(100 + i, memoryKb[i]);
        }
        shadowOf((ActivityManager) app().getSystemService(ActivityManager.class)).setProcesses(processes);
    }

    public static void battery(int level, int scale, int tenthsOfDegree) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree);
        app().sendStickyBroadcast(intent);
    }

    /**
     * Runs the main looper until the condition holds, letting background threads post to it.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Lets ms pass in 16 ms frames drawn as a device draws them (Robolectric draws none), so view
     * and layout animations run and call their listeners.
     */
    public static void frames(Activity activity, long ms) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            decor.draw(canvas);
        }
    }
}
