package com.master.booster.util;

import android.util.Log;

import com.master.booster.config.DebugConfig;

/**
 * The link to an analytics service, which is not part of this project: an event is only logged.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void track(int eventId) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "event: " + eventId);
        }
    }
}
