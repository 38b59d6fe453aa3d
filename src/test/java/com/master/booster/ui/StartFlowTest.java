/*
 * Checks the start screens under Robolectric. On a first start the splash waits for its start
 * button, and on later starts it moves on by itself, with or without an ad. The home and menu
 * screens must open their entries. Each started screen is checked through the intent left on the
 * shadow activity.
 */
package com.master.booster.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.master.booster.TestHost;
import com.master.booster.data.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.site.phase.coal.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private static void assertStarts(Activity from, Class<?> screen) {
        // getNextStartedActivity takes the intent off the shadow's queue, so repeated checks each
        // see the next start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstStartWaitsForButtonThenLaterStartsMoveOnWithAd() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View start = first.findViewById(R.id.btn_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        // Five seconds of looper time pass with nothing started, because a first start waits for
        // the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(first).peekNextStartedActivity());
        start.performClick();
        Intent main = shadowOf(first).getNextStartedActivity();
        assertTrue(first.isFinishing());
        // Building MainActivity from the splash's intent stores the first start time; the second
        // build keeps the same value.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        long stored = AppPrefs.getInstance().getFirstStartTime();
        assertTrue(stored > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(stored, AppPrefs.getInstance().getFirstStartTime());

        // The stand-in ad arrives on the main looper while the splash is shown; its countdown runs on
        // a real java.util.Timer, so this waits about 3 s of real time for it.
        final SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.btn_start).getVisibility());
        assertEquals(View.VISIBLE, later.findViewById(R.id.ad_container).getVisibility());
        TestHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return later.isFinishing();
            }
        });
        // When the countdown ends, its text is empty and MainActivity has been started.
        assertEquals("", ((TextView) later.findViewById(R.id.count_down_btn)).getText().toString());
        assertStarts(later, MainActivity.class);
    }

    @Test
    public void laterStartWithoutAdMovesOnAfterThreeSeconds() {
        AppPrefs prefs = AppPrefs.getInstance();
        // A non-zero first start time makes this a later start; with both show counters at 10 and
        // the reset time set to now, the test expects no ad.
        prefs.setFirstStartTime(1);
        prefs.setAdCountResetTime(System.currentTimeMillis());
        prefs.setAdmobShowTimes(10);
        prefs.setFbShowTimes(10);
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.btn_start).getVisibility());
        // Nothing has started by 2900 ms, and MainActivity has started by 3100 ms, so the move
        // falls between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.GONE, later.findViewById(R.id.ad_container).getVisibility());
        assertNull(shadowOf(later).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertStarts(later, MainActivity.class);
    }

    @Test
    public void homeAndMenuEntriesOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(home.getString(R.string.app_name), ((TextView) home.findViewById(R.id.main_title_text)).getText().toString());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Each entry is the screen to click, the view id and the activity it must start; intents
        // are taken in click order.
        Object[][] entries = {
                {home, R.id.main_title_right_button, MenuActivity.class}, {home, R.id.home_clean, CleanActivity.class},
                {home, R.id.home_boost, MemBoostActivity.class}, {home, R.id.home_cool, CpuCoolActivity.class},
                {home, R.id.home_battery, BatterySaverActivity.class},
                {menu, R.id.menu_temp_unit, TempUnitActivity.class}, {menu, R.id.menu_whitelist, WhiteListActivity.class}};
        for (Object[] e : entries) {
            Activity screen = (Activity) e[0];
            screen.findViewById((Integer) e[1]).performClick();
            assertStarts(screen, (Class<?>) e[2]);
        }
        // The menu's left title button must finish the menu.
        menu.findViewById(R.id.main_title_left_button).performClick();
        assertTrue(menu.isFinishing());
    }
}
