/*
 * Sets up the home screen: tints the status bar on Lollipop and later, records the first start
 * time once, and wires the menu button and four tool tiles to their screens. Every screen opened
 * from here slides in from the right, because startActivity is overridden to set that transition.
 */
package com.master.booster.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.master.booster.data.AppPrefs;
import com.master.booster.util.ColorUtils;

import org.site.phase.coal.R;

/**
 * Home screen: a menu button and the four tool entries.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(getResources().getColor(R.color.color_FF00B27D)));
        }
        // Stored once, so the splash takes the later-start path from the next start on.
        AppPrefs prefs = AppPrefs.getInstance(this);
        // A reading of zero means no time is stored yet; any nonzero stored time is left as it is,
        // so later launches never overwrite it.
        if (prefs.getFirstStartTime() == 0) {
            prefs.setFirstStartTime(System.currentTimeMillis());
        }

        TextView title = findViewById(R.id.main_title_text);
        title.setText(R.string.app_name);
        // The activity is the listener for all five views; onClick tells them apart by id.
        findViewById(R.id.main_title_right_button).setOnClickListener(this);
        findViewById(R.id.home_clean).setOnClickListener(this);
        findViewById(R.id.home_boost).setOnClickListener(this);
        findViewById(R.id.home_cool).setOnClickListener(this);
        findViewById(R.id.home_battery).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids that match no case fall through and do nothing.
        switch (view.getId()) {
            case R.id.main_title_right_button:
                startActivity(new Intent(this, MenuActivity.class));
                break;
            case R.id.home_clean:
                startActivity(new Intent(this, CleanActivity.class));
                break;
            case R.id.home_boost:
                startActivity(new Intent(this, MemBoostActivity.class));
                break;
            case R.id.home_cool:
                startActivity(new Intent(this, CpuCoolActivity.class));
                break;
            case R.id.home_battery:
                startActivity(new Intent(this, BatterySaverActivity.class));
                break;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // overridePendingTransition must come right after the start call to replace that launch's
        // default animation.
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }
}
