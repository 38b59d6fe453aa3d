// Stand-in for the AppLovin SDK's entry point (no ad service). The SDK key, which the real SDK takes from the
// app, is read here from applovin_sdk_key in the app's assets/ad_config.properties; an empty key fails every load.
package com.applovin.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppLovinSdk {
    private final String sdkKey;

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static AppLovinSdk getInstance(Context context) {
        Properties props = new Properties();
        try (InputStream in = context.getAssets().open("ad_config.properties")) {
            props.load(in);
        } catch (IOException e) {
            // no key: loads fail
        }
        return new AppLovinSdk(props.getProperty("applovin_sdk_key", "").trim());
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService(sdkKey);
    }
}
