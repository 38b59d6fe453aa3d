/*
 * Wraps one private SharedPreferences file behind typed getters and setters, one pair per stored
 * value. A single instance is kept and is rebuilt when the application context it holds changes.
 * Numbers default to 0 when never written, the temperature unit defaults to Celsius, and the
 * whitelist to an empty set. resetAdCountsIfDue zeroes the four ad counters that AdLoader reads
 * and raises against its daily caps.
 */
package com.master.booster.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.master.booster.BoostApplication;
import com.master.booster.config.DebugConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's stored values: start and tool times, counts, sizes, the temperature unit, the
 * whitelist and the daily ad counters.
 */
public class AppPrefs {
    private static AppPrefs instance;
    private final Context context;
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        this.context = context;
        // MODE_PRIVATE makes the file readable only by this app.
        this.prefs = context.getSharedPreferences("booster_prefs", Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance() {
        return getInstance(BoostApplication.getContext());
    }

    /**
     * The values belong to the application, so the instance follows the current application
     * context whatever context is passed.
     */
    public static synchronized AppPrefs getInstance(Context context) {
        // BoostApplication.getContext() is null until the application's onCreate has run, and
        // until then the passed context's application context is used.
        Context app = BoostApplication.getContext() != null ? BoostApplication.getContext() : context.getApplicationContext();
        // The comparison is by reference, so the instance is rebuilt whenever the application
        // context is a different object from the one held.
        if (instance == null || instance.context != app) {
            instance = new AppPrefs(app);
        }
        return instance;
    }

    private long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    private void putLong(String key, long value) {
        // apply writes in the background, and the new value is visible to reads at once; a failed
        // write is not reported.
        prefs.edit().putLong(key, value).apply();
    }

    private int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getFirstStartTime() { return getLong("first_start_time"); }
    public void setFirstStartTime(long time) { putLong("first_start_time", time); }
    public long getLastCleanTime() { return getLong("last_clean_time"); }
    public void setLastCleanTime(long time) { putLong("last_clean_time", time); }
    public long getLastCoolTime() { return getLong("last_cool_time"); }
    public void setLastCoolTime(long time) { putLong("last_cool_time", time); }
    public long getLastSaveTime() { return getLong("last_save_time"); }
    public void setLastSaveTime(long time) { putLong("last_save_time", time); }
    public long getLastOptimizeTime() { return getLong("last_optimize_time"); }
    public void setLastOptimizeTime(long time) { putLong("last_optimize_time", time); }

    public int getCleanCount() { return getInt("clean_count"); }
    public void setCleanCount(int count) { putInt("clean_count", count); }
    public int getTotalCleanCount() { return getInt("total_clean_count"); }
    public void setTotalCleanCount(int count) { putInt("total_clean_count", count); }
    public int getCoolCount() { return getInt("cool_count"); }
    public void setCoolCount(int count) { putInt("cool_count", count); }
    public int getSaveCount() { return getInt("save_count"); }
    public void setSaveCount(int count) { putInt("save_count", count); }
    public int getOptimizedAppCount() { return getInt("optimized_app_count"); }
    public void setOptimizedAppCount(int count) { putInt("optimized_app_count", count); }

    public String getCleanedSize() { return prefs.getString("cleaned_size", ""); }
    public void setCleanedSize(String size) { prefs.edit().putString("cleaned_size", size).apply(); }
    public long getTotalCleanedSize() { return getLong("total_cleaned_size"); }
    public void setTotalCleanedSize(long size) { putLong("total_cleaned_size", size); }

    public float getTemperatureDrop() { return prefs.getFloat("temperature_drop", 0f); }
    public void setTemperatureDrop(float drop) { prefs.edit().putFloat("temperature_drop", drop).apply(); }
    public float getTemperatureSnapshot() { return prefs.getFloat("temperature_snapshot", 0f); }
    public void setTemperatureSnapshot(float temperature) { prefs.edit().putFloat("temperature_snapshot", temperature).apply(); }

    public boolean isCelsius() { return prefs.getBoolean("celsius", true); }
    public void setCelsius(boolean celsius) { prefs.edit().putBoolean("celsius", celsius).apply(); }

    /**
     * A copy of the stored set, so callers may change or clone it.
     */
    public Set<String> getWhiteList() {
        // The set returned by getStringSet must not be modified, hence the copy. A key that was
        // never set gives an empty set.
        return new HashSet<>(prefs.getStringSet("white_list", new HashSet<String>()));
    }

    public void setWhiteList(Set<String> packages) {
        // Copying keeps later changes to the caller's set out of what is stored.
        prefs.edit().putStringSet("white_list", new HashSet<>(packages)).apply();
    }

    public int getAdmobRequestTimes() { return getInt("admob_request_times"); }
    public void setAdmobRequestTimes(int times) { putInt("admob_request_times", times); }
    public int getAdmobShowTimes() { return getInt("admob_show_times"); }
    public void setAdmobShowTimes(int times) { putInt("admob_show_times", times); }
    public int getFbRequestTimes() { return getInt("fb_request_times"); }
    public void setFbRequestTimes(int times) { putInt("fb_request_times", times); }
    public int getFbShowTimes() { return getInt("fb_show_times"); }
    public void setFbShowTimes(int times) { putInt("fb_show_times", times); }
    public long getAdCountResetTime() { return getLong("ad_count_reset_time"); }
    public void setAdCountResetTime(long time) { putLong("ad_count_reset_time", time); }

    /**
     * Zeroes the daily request and show counters once DebugConfig.RESET_INTERVAL has passed since
     * the last reset. Only AdMob and Facebook keep counters; MoPub and AppLovin are never capped.
     */
    public void resetAdCountsIfDue() {
        // The reset time starts at 0, so the first call always resets. Example: after a reset at
        // time T, the next one happens only once the clock passes T plus 86400000 ms.
        if (System.currentTimeMillis() - getAdCountResetTime() > DebugConfig.RESET_INTERVAL) {
            // The new period starts at this call, not at the previous reset plus one day, so
            // periods shift with when ads are requested.
            setAdCountResetTime(System.currentTimeMillis());
            setAdmobRequestTimes(0);
            setAdmobShowTimes(0);
            setFbRequestTimes(0);
            setFbShowTimes(0);
        }
    }
}
