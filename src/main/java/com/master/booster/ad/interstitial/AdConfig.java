/*
 * Loads key=value ad settings from a bundled properties asset into a shared singleton and answers
 * string, boolean and integer lookups from them.
 */
package com.master.booster.ad.interstitial;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.master.booster.config.DebugConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Ad settings shipped with the app in assets/ad_config.properties. A missing key is off, or the default.
 */
public class AdConfig {
    private static final String TAG = "AdConfig";
    private static AdConfig instance;
    private AssetManager loadedFrom;
    private Properties props;

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    /**
     * The file is read once per application's assets, not at every key.
     */
    synchronized String getString(Context context, String key) {
        AssetManager assets = context.getApplicationContext().getAssets();
        // The cache is keyed on the AssetManager instance, and a different instance reloads the
        // file. loadedFrom is set even when opening fails, so a missing file leaves an empty
        // Properties that is not retried, and every key then reads as the empty string.
        if (assets != loadedFrom) {
            props = new Properties();
            try (InputStream in = assets.open("ad_config.properties")) {
                props.load(in);
            } catch (IOException e) {
                if (DebugConfig.DEBUG) Log.e(TAG, "ad_config.properties: " + e);
            }
            loadedFrom = assets;
        }
        return props.getProperty(key, "").trim();
    }

    public boolean isEnabled(Context context, String key) {
        // Only the text true, in any case, gives true, so an empty or any other value is false.
        return Boolean.parseBoolean(getString(context, key));
    }

    public int getInt(Context context, String key, int def) {
        try {
            // A missing key gives the empty string, which fails to parse and returns def.
            return Integer.parseInt(getString(context, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
