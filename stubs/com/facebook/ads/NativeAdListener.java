// Stand-in for the Facebook Audience Network SDK's NativeAdListener (the callbacks AdLoader uses).
package com.facebook.ads;

public interface NativeAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);
}
