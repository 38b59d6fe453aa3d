// Stand-in for the AppLovin SDK's AppLovinAdSize: the ad format asked for.
package com.applovin.sdk;

public enum AppLovinAdSize {
    INTERSTITIAL
}
