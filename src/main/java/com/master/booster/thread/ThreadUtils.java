/*
 * Static helpers that post runnables to the main thread, now or after a delay, or hand them to one
 * shared cached thread pool.
 */
package com.master.booster.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /**
     * A cached pool reuses idle threads and creates new ones when all threads are busy.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }
}
