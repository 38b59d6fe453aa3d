package com.master.booster.config;

public class DebugConfig {
    public static final boolean DEBUG = false;
    /**
     * Daily request and show caps per ad network, used when the ad settings give none.
     */
    public static final int DEFAULT_REQUEST_TIMES = 20;
    public static final int DEFAULT_SHOW_TIMES = 10;
    /**
     * The ad counters are reset after one day.
     */
    public static final long RESET_INTERVAL = 24 * 60 * 60 * 1000L;
}
