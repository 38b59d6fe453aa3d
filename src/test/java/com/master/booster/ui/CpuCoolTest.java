/*
 * Checks the CPU cooler under Robolectric. The screen opens with a set battery temperature in
 * tenths of a degree and two running apps, one of them whitelisted. Cooling kills the checked app,
 * stores a drop and its time in AppPrefs, and shows the drop in the chosen unit. A recent cool
 * reopens on the result with the button disabled.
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
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.Processes.class)
public class CpuCoolTest {
    /**
     * Clears the InterstitialManager singleton before and after each test so none carries over.
     */
    @Before
    @After
    public void resetInterstitial() {
        ReflectionHelpers.setStaticField(InterstitialManager.class, "instance", null);
    }

    private CpuCoolActivity open(int tenths) throws Exception {
        // tenths is the temperature: 412 reads as "41.2".
        TestHost.battery(50, 100, tenths);
        TestHost.running(new String[]{"com.kept", "com.hot"}, new int[]{1000, 2000});
        AppPrefs.getInstance().setWhiteList(Collections.singleton("com.kept"));
        final CpuCoolActivity a = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        // The test polls until both apps are in the list, then runs 3500 ms of frames before
        // reading.
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) a.findViewById(R.id.cpu_app_list)).getCount() == 2;
            }
        });
        TestHost.frames(a, 3500);
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Cools down, then reads the result's temperature text. */
    private static String coolDown(CpuCoolActivity a) {
        a.findViewById(R.id.cool_down_button).performClick();
        // The kill happens at the click itself, and the whitelisted com.kept is left running.
        assertEquals(Collections.singletonList("com.hot"), TestHost.Processes.killed);
        TestHost.frames(a, 6000);
        View finish = a.findViewById(R.id.cool_finish_layout);
        assertEquals(View.VISIBLE, finish.getVisibility());
        return text(finish, R.id.temp);
    }

    @Test
    public void coolDownStopsTheCheckedAppStoresAndShowsTheDrop() throws Exception {
        CpuCoolActivity a = open(412);
        assertEquals("41.2", text(a.getWindow().getDecorView(), R.id.temp));
        assertEquals("\u00b0C", text(a.getWindow().getDecorView(), R.id.unit));
        ListView list = a.findViewById(R.id.cpu_app_list);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            String pkg = ((AppInfo) list.getItemAtPosition(i)).packageName;
            assertEquals(pkg, !pkg.equals("com.kept"), ((CheckBox) list.getChildAt(i).findViewById(R.id.cb_app_checkbox)).isChecked());
        }
        String shown = coolDown(a);
        AppPrefs prefs = AppPrefs.getInstance();
        assertTrue(System.currentTimeMillis() - prefs.getLastCoolTime() < 60000);
        float drop = prefs.getTemperatureDrop();
        // The drop is only bounded, 4 to 8 degrees, and the shown text must be that stored value
        // with one decimal.
        assertTrue("drop " + drop, drop >= 4 && drop <= 8);
        assertEquals(String.format(Locale.ENGLISH, "%.1f\u00b0C", drop), shown);

        CpuCoolActivity again = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.cool_finish_layout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.scanning_layout).getVisibility());
        // On the reopened screen, the test waits for selectedPackages to be set before it checks
        // the button state and text.
        TestHost.waitFor(() -> ReflectionHelpers.getField(again, "selectedPackages") != null);
        TestHost.frames(again, 3000);
        assertFalse(again.findViewById(R.id.cool_down_button).isEnabled());
        assertEquals(shown, text(again.findViewById(R.id.cool_finish_layout), R.id.temp));
    }

    @Test
    public void fahrenheitAndTheThirtyDegreeFloor() throws Exception {
        AppPrefs.getInstance().setCelsius(false);
        CpuCoolActivity a = open(320);
        // Called directly; the test then waits for the cool button to become enabled and runs the
        // frames.
        a.onActivityResult(0, 0, null);
        TestHost.waitFor(() -> a.findViewById(R.id.cool_down_button).isEnabled());
        TestHost.frames(a, 3500);
        // 32.0 °C shows as 32.0 * 9 / 5 + 32 = 89.6 °F.
        assertEquals("89.6", text(a.getWindow().getDecorView(), R.id.temp));
        assertEquals("\u00b0F", text(a.getWindow().getDecorView(), R.id.unit));
        // The stored drop stays in Celsius: 2.0 °C shows as 2.0 * 9 / 5 = 3.6 °F, and 32.0 - 2.0
        // stops exactly at 30.0, a drop below the first test's 4 to 8 range.
        assertEquals("3.6\u00b0F", coolDown(a));
        assertEquals(2.0f, AppPrefs.getInstance().getTemperatureDrop(), 0.001f);
    }
}
