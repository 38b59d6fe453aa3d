/*
 * Settings screen with one toggle that switches the stored temperature unit between Celsius and
 * Fahrenheit. The toggle row is built in onCreate, and every change is written to AppPrefs.
 * refreshTempUnit then sets the row's title and checked state from the stored preference, both
 * after each toggle and on every resume.
 */
package com.master.booster.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.master.booster.data.AppPrefs;
import com.master.booster.util.AppScanner;
import com.master.booster.util.ColorUtils;
import com.master.booster.view.ToggleItemView;

import org.site.phase.coal.R;

public class TempUnitActivity  extends BaseActivity implements View.OnClickListener{

    public static final String TAG = "TempUnitActivity";

    ToggleItemView unitToggle;

    LinearLayout settingItems;

    String celsiusLabel;
    String fahrenheitLabel;

    FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppScanner.applyTheme(this);
        setContentView(R.layout.setting_settings);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ColorUtils.toStatusBarColor(getResources().getColor(R.color.color_FF37B45C)));
        }

        initViews();

        // The row is created checked, but onResume runs refreshTempUnit straight after onCreate
        // and replaces that with the stored unit. Tapping the row body flips the toggle's checked
        // state.
        unitToggle = ToggleItemView.create(settingItems, true, R.string.celsius_fahrenheit_title, new ToggleItemView.OnToggleListener() {
            @Override
            public void onToggled(boolean oldChecked, boolean newChecked) {
                // Storing first means refreshTempUnit reads the new value back, so the title
                // matches the chosen unit.
                AppPrefs.getInstance().setCelsius(newChecked);
                refreshTempUnit();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unitToggle.setChecked(!unitToggle.isChecked());
            }
        });

    }

    private void initViews(){

        adContainer = findViewById(R.id.ad_container);
        settingItems = findViewById(R.id.setting_items);

        celsiusLabel = getResources().getString(R.string.celsius);
        fahrenheitLabel = getResources().getString(R.string.fahrenheit);

        ImageView backBtn = findViewById(R.id.temp_unit_back_button);
        backBtn.setOnClickListener(this);

    }

    /**
     * A checked toggle means Celsius. The title shows the current unit's name rather than a fixed
     * label.
     */
    private void refreshTempUnit(){
        if (AppPrefs.getInstance().isCelsius()) {
            unitToggle.setTitle(R.string.celsius);
            unitToggle.setChecked(true);
        } else {
            unitToggle.setTitle(R.string.fahrenheit);
            unitToggle.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTempUnit();
    }

    /**
     * Plays the reverse slide (left-enter/right-exit) on every way out of this screen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.temp_unit_back_button) {
            finish();
        }
    }
}
