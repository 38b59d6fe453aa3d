package com.master.booster.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.master.booster.BoostApplication;

/**
 * Reads the device temperature from the battery's sticky broadcast each time it is asked.
 */
public class CpuTemperatureManager {
    private static CpuTemperatureManager instance;

    public static CpuTemperatureManager getInstance() {
        if (instance == null) {
            instance = new CpuTemperatureManager();
        }
        return instance;
    }

    /**
     * Degrees Celsius; EXTRA_TEMPERATURE is in tenths of a degree. 0 without a battery broadcast.
     */
    public double getTemperature() {
        Intent battery = BoostApplication.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
    }

    public float getTemperatureSnapshot() {
        return (float) getTemperature();
    }
}
