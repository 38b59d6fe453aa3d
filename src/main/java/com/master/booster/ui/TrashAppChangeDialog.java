/*
 * Runs as a dialog-styled activity driven entirely by its launching intent's extras. onCreate
 * reads an install flag, app name, package name and list of file paths, sums the sizes of those
 * paths and passes the total to showDialog. showDialog builds the message and shows the app's
 * icon. The clean button closes the dialog and opens MainActivity; cancel just closes it.
 */
package com.master.booster.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.booster.clean.file.FileSizeUtils;
import com.master.booster.config.DebugConfig;
import com.master.booster.util.AppScanner;
import com.master.booster.util.IconLoader;
import com.master.booster.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;

import org.site.phase.coal.R;

/**
 * Dialog shown when an app is installed or uninstalled, reporting the size of its leftover files.
 */
public class TrashAppChangeDialog extends BaseActivity implements
        View.OnClickListener {
    private ImageView iconView;
    private TextView messageView;
    private TextView cleanButton;
    private TextView cancelButton;

    /**
     * Adds up FileSizeUtils.getSize for each path, passing 20 each time. A null or empty list
     * gives 0. If an exception occurs, the sum gathered before it is returned.
     */
    private long computeFilesSize(ArrayList<String> paths) {
        long totalSize = 0;
        try {
            if (paths == null || paths.isEmpty())
                return 0;
            for (final String path : paths) {
                final File file = new File(path);
                totalSize += FileSizeUtils.getSize(file, 20);
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG)
                e.printStackTrace();
        }
        return totalSize;
    }

    private void showDialog(boolean fromInstall, String appName,
                            String pkgName, ArrayList<String> paths, long bytes,
                            boolean canQuickClean, ArrayList<Integer> ability) {
        String msg = "";
        // The install flag picks between two format strings. Both take the app name and the
        // formatted size as arguments.
        if (fromInstall) {
            msg = String.format(getString(R.string.dialog_detail),
                    appName, SizeFormatter.formatSize(bytes));
        } else {
            msg = String
                    .format(getString(R.string.trash_uninstall_files), appName,
                            SizeFormatter.formatSize(bytes));
        }
        cancelButton = findViewById(R.id.trash_clean_dialog_cancel);
        cleanButton = findViewById(R.id.trash_clean_dialog_clean);
        messageView = findViewById(R.id.trash_clean_apk_msg);
        iconView = findViewById(R.id.trash_clean_apk_icon);
        cleanButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The one-argument Html.fromHtml is used up to API 23. From API 24, where the flags
        // overload exists, FROM_HTML_MODE_LEGACY is passed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            messageView.setText(Html.fromHtml(msg));
        } else {
            messageView.setText(Html.fromHtml(msg,
                    Html.FROM_HTML_MODE_LEGACY));
        }
        // Without a package name there is no icon to load, so the dialog closes right after being
        // filled in.
        if (pkgName != null) {
            iconView.setImageDrawable(IconLoader.loadIcon(pkgName));
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trash_clean_dialog_cancel:
                finish();
                break;
            // The dialog closes before MainActivity opens, so the cleaning itself happens from the
            // main screen.
            case R.id.trash_clean_dialog_clean:

                finish();
                Intent intent = new Intent(TrashAppChangeDialog.this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppScanner.applyTheme(this);
        setContentView(R.layout.activity_dialog);
        Intent intent = getIntent();
        boolean fromInstall = intent.getBooleanExtra("extra_from_install", false);
        String appName = intent.getStringExtra("extra_app_name");
        String pkgName = intent.getStringExtra("extra_pkg_name");
        ArrayList<String> paths = intent
                .getStringArrayListExtra("extra_file_paths");
        // No paths means nothing to report, so the activity ends before any text is set.
        if (paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        long bytes = computeFilesSize(paths);
        if (DebugConfig.DEBUG)
            Log.i("TrashAppChangeDialog",
                    "OnCreate this=" + this
                            + ",mFromInstall=" + fromInstall
                            + ",appName=" + appName + ",pkgName=" + pkgName
                            + ",size=" + bytes
            );

        // A zero total is shown as 4 KB (4 × 1024 = 4096 bytes), so the message never reports an
        // empty size.
        if (bytes == 0){
            bytes = 4 * 1024L;
        }
        showDialog(fromInstall, appName, pkgName, paths, bytes, false, intent.getIntegerArrayListExtra("extra_suggest_clean"));
    }

}
