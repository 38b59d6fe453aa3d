/*
 * Lets the user pick installed apps for the whitelist stored in AppPrefs. The saved set is copied
 * into selectedWhiteList, the app list is loaded on a background thread, and the list view fills
 * in when the load finishes. Checkbox changes edit only the copy. Both the confirm button and the
 * back button write the copy back before finishing.
 */
package com.master.booster.ui;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.master.booster.bean.AppInfo;
import com.master.booster.data.AppPrefs;
import com.master.booster.thread.ThreadUtils;
import com.master.booster.util.AppScanner;
import com.master.booster.util.ColorUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.site.phase.coal.R;

public class WhiteListActivity extends BaseActivity {

    /**
     * Built from the application context and used for inflating each list row.
     */
    private LayoutInflater inflater;
    private List<AppInfo> appList = new ArrayList<>();
    /**
     * The set as read from AppPrefs when loadApps runs.
     */
    private HashSet<String> savedWhiteList;
    /**
     * Working copy edited by the row checkboxes; saveWhiteList stores it whole.
     */
    private HashSet<String> selectedWhiteList;
    private Button confirmButton;
    private ListView listView;
    private PackageManager packageManager;
    private AppListAdapter adapter;
    private Object lock = new Object();
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppScanner.applyTheme(this);
        setContentView(R.layout.activity_whitelist);
        inflater = LayoutInflater.from(getApplicationContext());
        packageManager = getPackageManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ColorUtils.toStatusBarColor(getResources().getColor(R.color.colorTopBack)));
        }

        setupViews();
        loadApps();

    }

    private void setupViews(){
        confirmButton = findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveWhiteList();
                finish();
            }
        });

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWhiteList();
                finish();
            }
        });

        listView = findViewById(R.id.lv_whitelist);
        adapter = new AppListAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * The cast requires AppPrefs to return a HashSet; any other Set type throws
     * ClassCastException. Cloning keeps checkbox edits off the saved set until it is saved. The
     * adapter shows an empty list until the background thread replaces appList and posts
     * notifyDataSetChanged to the UI thread.
     */
    private void loadApps(){
        synchronized (lock) {
            savedWhiteList = (HashSet<String>) AppPrefs.getInstance().getWhiteList();
            selectedWhiteList = (HashSet<String>) savedWhiteList.clone();
            ThreadUtils.runInBackground(new Runnable() {
                public void run() {
                    appList = AppScanner.getInstance(WhiteListActivity.this).loadInstalledApps(getApplicationContext(), packageManager, false);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    private void saveWhiteList(){
        AppPrefs.getInstance().setWhiteList(selectedWhiteList);
    }

    /**
     * Reads appList directly, so the row count changes only after loadApps swaps the list and
     * notifies.
     */
    private class AppListAdapter extends BaseAdapter {

        public int getCount() {
            return appList.size();
        }

        public Object getItem(int position) {
            return appList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows have their icon and name cleared first, so an old app's image and label
         * are not shown while the new ones load.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.add_to_ignore_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.icon = convertView.findViewById(R.id.iv_adding_ignored_app_icon);
                viewHolder.name = convertView.findViewById(R.id.tv_adding_ignored_app_name);
                viewHolder.checkBox = convertView.findViewById(R.id.cb_adding_ignored_app_checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.icon.setImageBitmap(null);
                viewHolder.name.setText("");
            }
            final AppInfo info = appList.get(position);
            // Tagging the icon view with this row's AppInfo lets the async icon load check that
            // the row still shows the same app.
            viewHolder.icon.setTag(info);
            // The listener is replaced before setChecked, so recycling a row cannot remove a
            // previous app from the selection. The listener then fires with the set's own value,
            // which leaves the set unchanged.
            viewHolder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedWhiteList.add(info.appInfo.packageName);
                    } else {
                        selectedWhiteList.remove(info.appInfo.packageName);
                    }
                }
            });
            viewHolder.checkBox.setChecked(selectedWhiteList.contains(info.appInfo.packageName));

            // Each getView call starts its own background load of the icon and label. The icon is
            // converted to a Bitmap off the UI thread.
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final String label = info.appName;
                    final Bitmap bitmap = AppScanner.drawableToBitmap(info.appInfo.loadIcon(packageManager));
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped once the row has been reused for another app.
                            if (viewHolder.icon.getTag() != info) {
                                return;
                            }
                            viewHolder.icon.setImageBitmap(bitmap);
                            viewHolder.name.setText(label);
                        }
                    });
                }
            });


            return convertView;
        }

        /**
         * Caches the three child views in the row's tag so they are looked up only when the row is
         * first inflated.
         */
        class ViewHolder {
            public ImageView icon;
            public TextView name;
            public CheckBox checkBox;
        }

    }


    /**
     * Plays the reverse slide (left-enter/right-exit) whenever this screen finishes.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }
}
