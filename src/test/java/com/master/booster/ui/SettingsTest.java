/*
 * Checks two settings screens under Robolectric. The temperature unit row flips the Celsius flag
 * in AppPrefs and its own title. The whitelist screen lists installed user apps sorted by label,
 * each with a checkbox, and stores the checked packages only when OK or back is pressed.
 */
package com.master.booster.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.master.booster.TestHost;
import com.master.booster.bean.AppInfo;
import com.master.booster.data.AppPrefs;
import com.master.booster.view.ToggleItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.site.phase.coal.R;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Opens a new TempUnitActivity on each call, so the row it returns starts from the stored
     * unit.
     */
    private static ToggleItemView unitRow() {
        TempUnitActivity screen = Robolectric.buildActivity(TempUnitActivity.class).setup().get();
        // The unit toggle is the first child of setting_items.
        return (ToggleItemView) ((ViewGroup) screen.findViewById(R.id.setting_items)).getChildAt(0);
    }

    private static void assertUnit(ToggleItemView row, boolean celsius, String title) {
        assertEquals(celsius, AppPrefs.getInstance().isCelsius());
        assertEquals(celsius, row.isChecked());
        // The row's first child holds the unit title.
        assertEquals(title, ((TextView) row.getChildAt(0)).getText().toString());
    }

    @Test
    public void unitRowTogglesStoredUnitAndKeepsItOnReopen() {
        ToggleItemView row = unitRow();
        assertUnit(row, true, "Celsius");
        row.performClick();
        assertUnit(row, false, "Fahrenheit");
        // A freshly opened screen already shows Fahrenheit, so the flip was stored; the old row
        // keeps working after that.
        assertUnit(unitRow(), false, "Fahrenheit");
        row.performClick();
        assertUnit(row, true, "Celsius");
    }

    private static WhiteListActivity whiteList() throws Exception {
        final WhiteListActivity screen = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.lv_whitelist);
        // The test waits for items, builds the ListView children with populateItems, then waits
        // for both labels.
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() > 0;
            }
        });
        shadowOf(list).populateItems();
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Rows follow label order: com.b ("Alpha") comes before com.a ("Bravo").
                return label(screen, 0).equals("Alpha") && label(screen, 1).equals("Bravo");
            }
        });
        // There are two rows, so the system app "Aardvark System", which would sort first, is not
        // listed.
        assertEquals(2, list.getCount());
        assertEquals("com.b", ((AppInfo) list.getItemAtPosition(0)).appInfo.packageName);
        return screen;
    }

    private static View row(WhiteListActivity screen, int index) {
        return ((ListView) screen.findViewById(R.id.lv_whitelist)).getChildAt(index);
    }

    private static String label(WhiteListActivity screen, int index) {
        return ((TextView) row(screen, index).findViewById(R.id.tv_adding_ignored_app_name)).getText().toString();
    }

    private static CheckBox box(WhiteListActivity screen, int index) {
        return row(screen, index).findViewById(R.id.cb_adding_ignored_app_checkbox);
    }

    @Test
    public void whiteListStoresCheckedUserAppsOnOkAndBack() throws Exception {
        TestHost.install("com.a", "Bravo", false);
        TestHost.install("com.b", "Alpha", false);
        TestHost.install("com.sys", "Aardvark System", true);
        WhiteListActivity screen = whiteList();
        box(screen, 0).performClick();
        // A click alone stores nothing; the whitelist is written on OK.
        assertTrue(AppPrefs.getInstance().getWhiteList().isEmpty());
        screen.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Collections.singleton("com.b"), AppPrefs.getInstance().getWhiteList());

        screen = whiteList();
        assertTrue(box(screen, 0).isChecked());
        // Unchecking com.b and checking com.a, then leaving with back, also stores the new choice.
        box(screen, 0).performClick();
        box(screen, 1).performClick();
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Collections.singleton("com.a"), AppPrefs.getInstance().getWhiteList());
    }
}
