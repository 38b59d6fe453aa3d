// Stand-in for the Facebook Audience Network SDK's NativeAd (no ad service): loadAd() answers on the main
// looper with a blank ad when the placement id is non-empty (its headline is the placement id), else onError.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private String headline;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(NativeAd.this, new AdError("No fill"));
                } else {
                    headline = placementId;
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdHeadline() {
        return headline;
    }

    public void destroy() {
        headline = null;
    }
}
