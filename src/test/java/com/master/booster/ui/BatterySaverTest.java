/*
 * Checks the battery saver screen under Robolectric. Each test opens it with a fixed battery
 * reading, a set of running packages and a one-entry whitelist, lets the scan play, then checks
 * the counts, the per-row checkboxes and the result layout after a save. A save is remembered, so
 * a reopened screen goes straight to the result; the second test clears the last save time to get
 * a fresh scan.
 */
package com.master.booster.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.master.booster.TestHost;
import com.master.booster.ad.interstitial.InterstitialManager;
import com.master.booster.bean.AppInfo;
import com.master.booster.data.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.site.phase.coal.R;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.Processes.class)
public class BatterySaverTest {
    /**
     * Runs before and after each test so an InterstitialManager singleton built in one test is not
     * reused by the next.
     */
    @Before
    @After
    public void resetInterstitial() {
        ReflectionHelpers.setStaticField(InterstitialManager.class, "instance", null);
    }

    private static BatterySaverActivity open(String... running) {
        // A level of 45 on a scale of 100 is what the header shows as "45%".
        TestHost.battery(45, 100, 300);
        TestHost.running(running, new int[running.length]);
        // "com.kept" is whitelisted, so its row starts unchecked and shows the protect mark.
        AppPrefs.getInstance().setWhiteList(Collections.singleton("com.kept"));
        BatterySaverActivity a = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        // The list and counts are read only after these 3000 ms of frames.
        TestHost.frames(a, 3000);
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Saves (when asked) and returns the result layout once it shows. */
    private static View result(BatterySaverActivity a, boolean save) {
        if (save) {
            a.findViewById(R.id.save_power).performClick();
        }
        // 8000 ms of frames covers the save run; the helper fails unless the finish layout is
        // visible afterwards.
        TestHost.frames(a, 8000);
        View finish = a.findViewById(R.id.save_battery_finish_layout);
        assertEquals(View.VISIBLE, finish.getVisibility());
        return finish;
    }

    private static CheckBox box(ListView list, int row) {
        return (CheckBox) list.getChildAt(row).findViewById(R.id.cb_app_checkbox);
    }

    @Test
    public void saveStepsThroughTheCheckedAppsAndShowsTheResult() {
        BatterySaverActivity a = open("com.a", "com.kept", "com.c");
        View screen = a.getWindow().getDecorView();
        assertEquals("45%", text(screen, R.id.battery_usage));
        // All three running apps count as consuming power, but the "apps" counter is 2 because the
        // whitelisted one starts unchecked.
        assertEquals("3 apps are consuming power", text(screen, R.id.consuming_power_apps));
        assertEquals("2", text(screen, R.id.apps));
        ListView list = a.findViewById(R.id.app_list);
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            boolean kept = ((AppInfo) list.getItemAtPosition(i)).packageName.equals("com.kept");
            assertEquals(!kept, box(list, i).isChecked());
            assertEquals(kept ? View.VISIBLE : View.INVISIBLE, list.getChildAt(i).findViewById(R.id.list_protect).getVisibility());
        }
        View finish = result(a, true);
        // Two of two checked apps are done, and the optimized count stored in AppPrefs matches.
        assertEquals("2/2 apps", text(screen, R.id.done_apps));
        assertEquals(2, AppPrefs.getInstance().getOptimizedAppCount());
        assertEquals("2", text(finish, R.id.apps_num));

        // Built right after a save, a new screen shows the result at once and hides the scanning
        // layout.
        BatterySaverActivity again = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.save_battery_finish_layout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.scanning_layout).getVisibility());
        TestHost.frames(again, 3000);
        assertEquals("2", text(again.getWindow().getDecorView(), R.id.apps_num));
    }

    @Test
    public void uncheckedAppIsLeftOutAndNoAppsEndsOptimized() {
        BatterySaverActivity a = open("com.a", "com.kept", "com.c");
        ListView list = a.findViewById(R.id.app_list);
        // Row 0 is a checked app, so unchecking it drops the counter from 2 to 1, and only one app
        // is saved.
        box(list, 0).performClick();
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.apps));
        assertEquals("1", text(result(a, true), R.id.apps_num));

        // Zeroing the last save time keeps the next screen from reopening on the earlier result;
        // with no running apps, the result hides the count and shows the optimized mark.
        AppPrefs.getInstance().setLastSaveTime(0);
        View finish = result(open(), false);
        assertEquals(View.GONE, finish.findViewById(R.id.apps_num).getVisibility());
        assertEquals(View.VISIBLE, finish.findViewById(R.id.optimized).getVisibility());
    }
}
