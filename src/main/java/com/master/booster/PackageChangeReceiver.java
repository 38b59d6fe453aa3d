/*
 * Reacts to package broadcasts by gathering the storage paths a package leaves behind and, when
 * there are any, opening TrashAppChangeDialog with them. An install looks in the public Downloads
 * folder for apk files whose archive declares the same package. A full removal looks for the
 * package's folders under Android/data and Android/obb. Any other action, the removal half of an
 * update, or finding nothing ends the call without a dialog.
 */
package com.master.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.master.booster.config.DebugConfig;
import com.master.booster.ui.TrashAppChangeDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * On a package install or removal, collects what the app leaves on storage and shows
 * TrashAppChangeDialog for it: the downloaded apks of an installed app, the data and obb folders
 * of a removed one.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a package uri carries no package name, so there is nothing to look
        // for.
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // For a uri such as package:com.example.app, the scheme-specific part is com.example.app.
        String pkgName = data.getSchemeSpecificPart();
        boolean fromInstall = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
        PackageManager pm = context.getPackageManager();
        ArrayList<String> paths = new ArrayList<String>();
        if (fromInstall) {
            // listFiles does not recurse, so only apks directly in Downloads are matched, and it
            // returns null when the folder can't be read.
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile() && file.getName().endsWith(".apk")) {
                        PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
                        if (info != null && pkgName.equals(info.packageName)) {
                            paths.add(file.getPath());
                        }
                    }
                }
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // EXTRA_REPLACING is true for the removal that comes before an update, which keeps the
            // data, so only a real uninstall reaches this branch.
            File root = Environment.getExternalStorageDirectory();
            for (String dir : new String[]{"Android/data/", "Android/obb/"}) {
                File leftover = new File(root, dir + pkgName);
                if (leftover.exists()) {
                    paths.add(leftover.getPath());
                }
            }
        }
        if (DebugConfig.DEBUG) Log.d("PackageChangeReceiver", intent.getAction() + " " + pkgName + " " + paths);
        if (paths.isEmpty()) {
            return;
        }
        String appName = pkgName;
        try {
            // After an uninstall this lookup throws, and the package name stays as the label.
            appName = pm.getApplicationLabel(pm.getApplicationInfo(pkgName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // The package is gone, so its name stands for it.
        }
        Intent dialog = new Intent(context, TrashAppChangeDialog.class);
        // A receiver's context is not an activity, so the dialog has to start in a new task.
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.putExtra("extra_from_install", fromInstall);
        dialog.putExtra("extra_app_name", appName);
        dialog.putExtra("extra_pkg_name", pkgName);
        dialog.putStringArrayListExtra("extra_file_paths", paths);
        context.startActivity(dialog);
    }
}
