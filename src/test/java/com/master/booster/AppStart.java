/*
 * Boots the app under Robolectric from the launch intent the package manager gives for the app's
 * own package. It then clicks the splash screen's start button and follows the activity that the
 * click asked for. That screen is built from the recorded intent, and its visible texts are
 * printed by walking the view tree from the window's decor view. Nothing is asserted, so only an
 * exception fails the run.
 */
package com.master.booster;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.master.booster.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.site.phase.coal.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the launcher would: SplashActivity, its first-start button,
 * then the screen it leads to, whose texts are printed. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup takes the activity through create, start and resume, so the splash layout exists
        // before the button is looked up.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        System.out.println("Showing " + splash.getClass().getSimpleName());
        splash.findViewById(R.id.btn_start).performClick();
        // Robolectric records started activities instead of launching them; this takes the one the
        // click requested.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> screen;
        try {
            // Loads the class named in the intent's component so it can be built; asSubclass
            // rejects anything that is not an Activity.
            screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity main = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("Showing " + screen.getSimpleName() + ":");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so the walk stops at that branch.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Buttons and other TextView subclasses print too, under their
        // own class name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first, in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
