/*
 * Checks the memory booster under Robolectric. Two running apps of 10240 KB and 20480 KB are
 * listed, and a boost kills the checked ones and adds their memory into the freed text.
 * Whitelisted apps start unchecked, and with nothing checked the boost button is disabled.
 */
package com.master.booster.ui;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.master.booster.TestHost;
import com.master.booster.bean.AppInfo;
import com.master.booster.data.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.site.phase.coal.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.Processes.class)
public class MemBoostTest {
    private static MemBoostActivity open(Set<String> whiteList) throws Exception {
        // Sizes are in KB: 10240 + 20480 = 30720 KB is the "30.0MB" shown when both go.
        TestHost.running(new String[]{"com.ten", "com.twenty"}, new int[]{10240, 20480});
        AppPrefs.getInstance().setWhiteList(whiteList);
        final MemBoostActivity a = Robolectric.buildActivity(MemBoostActivity.class).setup().get();
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) a.findViewById(R.id.boost_app_list)).getCount() == 2;
            }
        });
        // Once both apps are listed, idling the main looper runs whatever was posted before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String freed(MemBoostActivity a) {
        a.findViewById(R.id.boost_button).performClick();
        // The text is read right after the click with no looper idle, so the boost must show its
        // result at once.
        return ((TextView) a.findViewById(R.id.boost_freed)).getText().toString();
    }

    @Test
    public void boostStopsTheRunningAppsAndShowsTheMemoryFreed() throws Exception {
        MemBoostActivity a = open(Collections.<String>emptySet());
        assertEquals("30.0MB freed", freed(a));
        assertEquals(Arrays.asList("com.ten", "com.twenty"), TestHost.Processes.killed);
        // After a boost the boost card hides, and the cool card opens the CPU cooler and finishes
        // this screen.
        assertEquals(View.GONE, a.findViewById(R.id.boost_card_layout).getVisibility());
        a.findViewById(R.id.cool_card_layout).performClick();
        assertEquals(CpuCoolActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void whitelistedOrUncheckedAppsAreSpared() throws Exception {
        MemBoostActivity a = open(Collections.singleton("com.ten"));
        ListView list = a.findViewById(R.id.boost_app_list);
        assertEquals("com.ten", ((AppInfo) list.getItemAtPosition(0)).packageName);
        CheckBox ten = (CheckBox) list.getChildAt(0).findViewById(R.id.cb_app_checkbox);
        CheckBox twenty = (CheckBox) list.getChildAt(1).findViewById(R.id.cb_app_checkbox);
        assertFalse(ten.isChecked());
        assertTrue(twenty.isChecked());
        // Unchecking the only checked app disables the button; checking it again re-enables it,
        // and only com.twenty's 20480 KB counts.
        twenty.performClick();
        assertFalse(a.findViewById(R.id.boost_button).isEnabled());
        twenty.performClick();
        assertEquals("20.0MB freed", freed(a));
        assertEquals(Collections.singletonList("com.twenty"), TestHost.Processes.killed);
    }
}
