// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd: a blank native ad whose headline is given by the AdLoader stand-in.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    private String headline;

    public UnifiedNativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public void destroy() {
        headline = null;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
