package com.master.booster;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the singletons that are reached without one.
 */
public class BoostApplication extends Application {
    /**
     * Read by InterstitialManager before an interstitial is shown.
     */
    public static boolean adsDisabled = false;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
