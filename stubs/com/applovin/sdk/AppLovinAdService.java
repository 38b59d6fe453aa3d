// Stand-in for the AppLovin SDK's ad service: loadNextAd answers on the main looper with a blank ad when the
// SDK key is non-empty, else failedToReceiveAd(204, no fill).
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    private final String sdkKey;

    AppLovinAdService(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sdkKey.isEmpty()) {
                    listener.failedToReceiveAd(204);
                } else {
                    listener.adReceived(new AppLovinAd());
                }
            }
        });
    }
}
