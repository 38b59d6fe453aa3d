// Stand-in for the Google Mobile Ads SDK's AdRequest, built with AdRequest.Builder (no targeting here).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
