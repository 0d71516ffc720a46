// Stand-in for Tencent's location SDK (needs Tencent's servers): what a location request asks for.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private long interval = 10000;
    private boolean allowGPS;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }

    /** Indoor positioning needs Tencent's servers; Android's own providers have no such mode. */
    public TencentLocationRequest setIndoorLocationMode(boolean indoorLocationMode) {
        return this;
    }

    long getInterval() {
        return interval;
    }

    boolean isAllowGPS() {
        return allowGPS;
    }
}
