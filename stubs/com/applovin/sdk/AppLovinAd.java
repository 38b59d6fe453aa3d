// Stand-in for the AppLovin SDK's AppLovinAd: a blank loaded ad.
package com.applovin.sdk;

public class AppLovinAd {
}
