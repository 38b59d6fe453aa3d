/*
 * Scans external storage and the running apps into a ScanContext of JunkItems, and later deletes
 * or stops what the user selected. scan first records the memory of running apps, then passes each
 * top-level entry of storage to visit. visit files matching folders and files under a JunkType and
 * recurses into the rest. Category sizes come from a ScanResult built over the collected items,
 * and progress reports carry a percent based on how many top-level entries are done. startClean
 * runs on a background thread and ends by calling startCleanAnimation on the main thread.
 */
package com.master.booster.scan.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.master.booster.bean.AppInfo;
import com.master.booster.clean.file.FileSizeUtils;
import com.master.booster.scan.junk.group.JunkItem;
import com.master.booster.scan.result.JunkType;
import com.master.booster.scan.result.ScanContext;
import com.master.booster.scan.result.ScanResult;
import com.master.booster.thread.ThreadUtils;
import com.master.booster.util.AppScanner;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * One scan of external storage and running apps, and the clean of its selection. Reports other
 * than progress are delivered on the main thread, where stopScan is called too, so a scan reports
 * either onScanStop or onScanFinish.
 */
public class CleanHandler {
    /**
     * Limits both how deep visit recurses and how deep a matched folder's size is summed.
     */
    private static final int MAX_DEPTH = 20;
    private final Context context;
    private final ScanCallback callback;
    private final ScanProgressCallback progressCallback;
    private final ScanContext scanContext = new ScanContext();
    private File appDataDir;
    private File appObbDir;
    /**
     * Written only by the scanning thread and read by progress.
     */
    private int percent;

    CleanHandler(Context context, ScanCallback callback, ScanProgressCallback progressCallback) {
        this.context = context;
        this.callback = callback;
        this.progressCallback = progressCallback;
    }

    public ScanContext getScanContext() {
        return scanContext;
    }

    /**
     * Stops a running scan; notify reports onScanStop.
     */
    public void stopScan(boolean notify) {
        // A stop after the scan has ended, or a second stop, does nothing and reports nothing.
        if (!scanContext.isRunning()) {
            return;
        }
        scanContext.clear();
        if (notify) {
            callback.onScanStop();
        }
    }

    void scan() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStart();
            }
        });
        File root = Environment.getExternalStorageDirectory();
        appDataDir = new File(root, "Android/data");
        appObbDir = new File(root, "Android/obb");
        File[] files = root.listFiles();
        // One step for the app memory pass plus one per top-level entry. Example: 4 entries give 5
        // steps, so percent is 20 after the apps, then 40, 60, 80 and 100 as each entry finishes.
        int steps = 1 + (files == null ? 0 : files.length);

        for (AppInfo app : AppScanner.getInstance(context).getRunningApps(context)) {
            // The package name is stored as the path, which startClean later passes to
            // killBackgroundProcesses. Unknown memory of -1 becomes 0, and KB are scaled to bytes.
            scanContext.add(new JunkItem(JunkType.APP_MEM, app.packageName,
                    app.appName != null ? app.appName : app.packageName, Math.max(app.memory, 0) * 1024));
        }
        reportCategory(JunkType.APP_MEM, ScanResult.from(scanContext).getSize(JunkType.APP_MEM));
        percent = 100 / steps;
        progress(root.getPath());

        for (int i = 0; files != null && i < files.length; i++) {
            visit(files[i], 1);
            percent = (i + 2) * 100 / steps;
        }
        // A stop during the walk ends the scan without category totals or onScanFinish.
        if (!scanContext.isRunning()) {
            return;
        }
        ScanResult result = ScanResult.from(scanContext);
        for (JunkType type : JunkType.values()) {
            // APP_MEM was already reported before the walk.
            if (type != JunkType.APP_MEM) {
                reportCategory(type, result.getSize(type));
            }
        }
        percent = 100;
        progress(root.getPath());
        post(new Runnable() {
            @Override
            public void run() {
                callback.onScanFinish();
            }
        });
    }

    private void visit(File file, int depth) {
        if (!scanContext.isRunning()) {
            return;
        }
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // The checks run in this order. A folder matched by any of the first four is not
            // entered, so its files count once in its size and not again as apk, temp or log
            // items.
            if (name.equals(".thumbnails")) {
                add(JunkType.THUMBNAIL, file, file.getName());
            } else if ((appDataDir.equals(file.getParentFile()) || appObbDir.equals(file.getParentFile()))
                    && !isInstalled(file.getName())) {
                // A folder directly under Android/data or Android/obb is named after a package,
                // and if that package is not installed, the whole folder is leftover.
                add(JunkType.APP_TRASH_FILE, file, file.getName());
            } else if (name.equals("cache") && appDataDir.equals(file.getParentFile().getParentFile())) {
                // Matches Android/data/<package>/cache, labelled with the app name when the
                // package resolves.
                add(JunkType.APP_TRASH_FILE, file, getLabel(file.getParentFile().getName()));
            } else if (files != null && files.length == 0) {
                // An unreadable folder gives null, so it is neither counted as empty nor entered.
                add(JunkType.EMPTY_FOLDER, file, file.getName());
            } else if (files != null && depth < MAX_DEPTH) {
                // Only folders that are entered report progress, and percent does not change until
                // the top-level entry is done.
                progress(file.getPath());
                for (File child : files) {
                    visit(child, depth + 1);
                }
            }
        } else if (name.endsWith(".apk")) {
            add(JunkType.APK_FILE, file, file.getName());
        } else if (name.endsWith(".tmp") || name.endsWith(".temp")) {
            add(JunkType.TEMP_FILE, file, file.getName());
        } else if (name.endsWith(".log")) {
            add(JunkType.LOG_FILE, file, file.getName());
        }
    }

    private void add(JunkType type, File file, String name) {
        // A folder's size is the sum of its files down to MAX_DEPTH levels below it.
        scanContext.add(new JunkItem(type, file.getPath(), name, FileSizeUtils.getSize(file, MAX_DEPTH)));
    }

    private boolean isInstalled(String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private String getLabel(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    private void progress(String desc) {
        // Progress is called directly from the scanning thread, not posted, and is dropped once
        // the scan stops.
        if (scanContext.isRunning()) {
            progressCallback.onScanProgress(desc, percent, scanContext.getTotalSize());
        }
    }

    private void reportCategory(final JunkType type, final long size) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onCategoryUpdate(type, size);
            }
        });
    }

    /**
     * Runs the report on the main thread unless the scan was stopped meanwhile.
     */
    private void post(final Runnable report) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Running is checked when the report runs, not when it is posted, so a stop made
                // in between drops the report.
                if (scanContext.isRunning()) {
                    report.run();
                }
            }
        });
    }

    /**
     * Deletes the selected files and folders and stops the selected apps' background processes,
     * then starts the callback's clean animation on the main thread.
     */
    public void startClean(final ScanCallback callback, final List<JunkItem> selectedItems) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The callback passed to this method is used here, not the one given at
                // construction.
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (JunkItem item : selectedItems) {
                    if (item.getType() == JunkType.APP_MEM) {
                        // For APP_MEM items, the path holds the package name.
                        am.killBackgroundProcesses(item.getPath());
                    } else {
                        delete(new File(item.getPath()));
                    }
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.startCleanAnimation();
                    }
                });
            }
        });
    }

    private static void delete(File file) {
        // Children are deleted first because File.delete only removes an empty folder. listFiles
        // is null for a plain file, so a file is deleted directly, and failures are ignored.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }
}
