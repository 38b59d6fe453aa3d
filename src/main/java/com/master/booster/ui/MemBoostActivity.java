/*
 * Loads running apps off the main thread, then on the main thread preselects every package not on
 * the whitelist and enables Boost only while something is selected. Boost walks the adapter's
 * rows, asks the system to kill the background processes of each selected package, adds up their
 * known memory in KB, and swaps the list for a finished layout showing the freed size and the
 * result cards. Clicking a card opens that tool and closes this screen.
 */
package com.master.booster.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.master.booster.ad.interstitial.AdLoader;
import com.master.booster.adapter.AppAdapter;
import com.master.booster.bean.AppInfo;
import com.master.booster.config.DebugConfig;
import com.master.booster.data.AppPrefs;
import com.master.booster.thread.ThreadUtils;
import com.master.booster.util.AdHelper;
import com.master.booster.util.AppScanner;
import com.master.booster.util.ColorUtils;
import com.master.booster.util.SizeFormatter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.site.phase.coal.R;

/**
 * Lists the running apps, all but the whitelisted ones checked. Boost asks the system to stop the
 * checked ones and shows their memory as freed, with the result cards.
 */
public class MemBoostActivity extends BaseActivity implements View.OnClickListener, AppAdapter.AppSelectionListener {
    private static final String TAG = "MemBoostActivity";
    private AppAdapter adapter;
    private Set<String> selectedPackages = new HashSet<String>();
    private Button boostButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the shared scanner before loadApps uses it; getInstance would also create it on
        // demand.
        AppScanner.init(this);
        setContentView(R.layout.activity_mem_boost);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(getResources().getColor(R.color.color_FF00B27D)));
        }
        TextView title = findViewById(R.id.main_title_text);
        title.setText(R.string.memory_boost);
        findViewById(R.id.main_title_left_button).setOnClickListener(this);

        boostButton = findViewById(R.id.boost_button);
        // Kept disabled until the loaded selection is counted, so Boost can't run before the list
        // arrives.
        boostButton.setEnabled(false);
        boostButton.setOnClickListener(this);

        adapter = new AppAdapter(this, getPackageManager());
        adapter.setSelectionListener(this);
        ListView appListView = findViewById(R.id.boost_app_list);
        appListView.setAdapter(adapter);
        loadApps();
    }

    private void loadApps() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // This call runs on a pool thread, so the process, memory and label queries stay
                // off the main thread.
                final List<AppInfo> apps = AppScanner.getInstance(getApplicationContext()).getRunningApps(getApplicationContext());
                // Whitelisted packages start unchecked and all others checked; for example,
                // running a, b and c with b whitelisted gives the selection {a, c} and a count of
                // 2.
                Set<String> whiteList = AppPrefs.getInstance().getWhiteList();
                final Set<String> selected = new HashSet<String>();
                for (AppInfo app : apps) {
                    if (!whiteList.contains(app.packageName)) {
                        selected.add(app.packageName);
                    }
                }
                // Field and adapter changes are posted to the main thread, since views may only be
                // touched there.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectedPackages = selected;
                        adapter.setApps(apps);
                        adapter.setSelectedPackages(selected);
                        // Enables Boost only if at least one package was preselected.
                        onSelectedCountChanged(selected.size());
                        // Notified only after both the apps and the selection are set, so the rows
                        // redraw once with their checks.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void boost() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        long freedKb = 0;
        // Walks the adapter's rows rather than the set, so only packages still listed are stopped.
        for (int i = 0; i < adapter.getCount(); i++) {
            AppInfo app = (AppInfo) adapter.getItem(i);
            if (selectedPackages.contains(app.packageName)) {
                // This call needs the KILL_BACKGROUND_PROCESSES permission, and the system ends
                // only the processes it treats as background.
                am.killBackgroundProcesses(app.packageName);
                // -1 means the memory is unknown.
                if (app.memory > 0) {
                    // For example, selected apps with 20480 KB and -1 give a freedKb of 20480.
                    freedKb += app.memory;
                }
            }
        }
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "freed KB:" + freedKb);
        }
        findViewById(R.id.content_layout).setVisibility(View.GONE);
        findViewById(R.id.boost_finish_layout).setVisibility(View.VISIBLE);
        TextView freed = findViewById(R.id.boost_freed);
        // freedKb is in KB while formatSize takes bytes, hence the factor of 1024; 20480 KB
        // becomes 20971520 bytes.
        freed.setText(getString(R.string.memory_freed, SizeFormatter.formatSize(freedKb * 1024L)));
        View cards = findViewById(R.id.result_content_layout);
        cards.setVisibility(View.VISIBLE);
        initCards(1, cards, this);
    }

    @Override
    public void onSelectedCountChanged(int count) {
        // Called through the adapter's selection listener and by loadApps after loading.
        boostButton.setEnabled(count != 0);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Boost, back and rate stay on this screen; the card ids fall through to start the chosen
        // tool and then finish this screen.
        switch (view.getId()) {
            case R.id.boost_button:
                boost();
                return;
            case R.id.main_title_left_button:
                onBackPressed();
                return;
            case R.id.rate_card_layout:
                AdHelper.getInstance(this).rate();
                return;
            case R.id.clean_card_layout:
                intent = new Intent(this, CleanActivity.class);
                break;
            case R.id.boost_card_layout:
                // The boost card opens a fresh instance of this screen, since the current one is
                // finished right after.
                intent = new Intent(this, MemBoostActivity.class);
                break;
            case R.id.cool_card_layout:
                intent = new Intent(this, CpuCoolActivity.class);
                break;
            case R.id.battery_card_layout:
                intent = new Intent(this, BatterySaverActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
        // Finishing after the next tool starts keeps this result screen out of the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad cards initCards may have loaded, as the other result screens do.
        AdLoader.getInstance(this).destroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default close animation with the left-enter, right-exit slide pair.
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }
}
