// Stand-in for the Facebook Audience Network SDK's CacheFlag: what a load should cache (ignored here).
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
