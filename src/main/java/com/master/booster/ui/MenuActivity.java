/*
 * Sets up the settings screen: tints the status bar, sets the title, and routes the back button,
 * temperature-unit row and whitelist row. Opening a sub-screen slides in from the right and
 * leaving slides back, because both startActivity and finish are overridden.
 */
package com.master.booster.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.master.booster.util.ColorUtils;

import org.site.phase.coal.R;

/**
 * Settings menu: the temperature unit and the whitelist.
 */
public class MenuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(getResources().getColor(R.color.color_FF37B45C)));
        }
        TextView title = findViewById(R.id.main_title_text);
        title.setText(R.string.settings);
        // Passing this as the listener compiles only if BaseActivity implements
        // View.OnClickListener, which the @Override on onClick also requires.
        findViewById(R.id.main_title_left_button).setOnClickListener(this);
        findViewById(R.id.menu_temp_unit).setOnClickListener(this);
        findViewById(R.id.menu_whitelist).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_title_left_button:
                // Back closes the screen through the overridden finish, so the reverse slide
                // plays.
                finish();
                break;
            case R.id.menu_temp_unit:
                startActivity(new Intent(this, TempUnitActivity.class));
                break;
            case R.id.menu_whitelist:
                startActivity(new Intent(this, WhiteListActivity.class));
                break;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the backward slide replaces the default close animation.
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }
}
