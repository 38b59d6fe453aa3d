package com.master.booster.scan.engine;

import android.content.Context;

import com.master.booster.thread.ThreadUtils;

public class ScanManager {
    private static final ScanManager instance = new ScanManager();

    public static ScanManager getInstance() {
        return instance;
    }

    /**
     * Starts a scan on a background thread; the activity receives its reports. The two flags have
     * no meaning in this app (its only caller passes false).
     */
    public <T extends Context & ScanCallback & ScanProgressCallback> CleanHandler startScan(T activity, boolean flag1, boolean flag2) {
        final CleanHandler handler = new CleanHandler(activity.getApplicationContext(), activity, activity);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                handler.scan();
            }
        });
        return handler;
    }
}
