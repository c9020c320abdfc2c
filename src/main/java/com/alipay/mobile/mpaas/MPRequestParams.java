/*
 * Holds the settings of one location request or reverse geocode, filled through a Builder that
 * writes straight into a single instance. Fields the Builder does not touch keep the defaults set
 * here: a 2000 ms callback interval, the location manager's last-location cache time, a 30000 ms
 * timeout and reverse geocode level 5.
 */
package com.alipay.mobile.mpaas;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.framework.service.LBSLocationManagerService;

/**
 * The settings of a location request or a reverse geocode, made with newMPRequestParams().
 * Times are in milliseconds, distances in metres.
 */
public class MPRequestParams {
    private String bizType;
    private boolean h5;
    private int callbackInterval = 2000;
    /**
     * Starts at 0 metres, and the boolean flags start at false, because these take the Java field
     * defaults.
     */
    private float minDistance;
    private boolean highAccuracy;
    private boolean needSpeed;
    /**
     * Takes the location manager service's last-location cache time rather than a number of its
     * own.
     */
    private long cacheTime = LBSLocationManagerService.LAST_LOCATION_CACHETIME;
    private long overTime = 30000;
    private boolean wifiScan;
    private boolean locationFromAmapApp;
    private LBSLocation lbsLocation;
    /**
     * The reverse geocode fineness used when reGeoLevel is never called on the Builder.
     */
    private int reGeoLevel = 5;

    public static Builder newMPRequestParams() {
        return new Builder();
    }

    public String getBizType() {
        return bizType;
    }

    public boolean isH5() {
        return h5;
    }

    public int getCallbackInterval() {
        return callbackInterval;
    }

    public float getMinDistance() {
        return minDistance;
    }

    public boolean isHighAccuracy() {
        return highAccuracy;
    }

    public boolean isNeedSpeed() {
        return needSpeed;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public long getOverTime() {
        return overTime;
    }

    public boolean isWifiScan() {
        return wifiScan;
    }

    public boolean isLocationFromAmapApp() {
        return locationFromAmapApp;
    }

    /**
     * The point to reverse geocode.
     */
    public LBSLocation getLBSLocation() {
        return lbsLocation;
    }

    /**
     * How fine a reverse geocode goes, one of MPLocationService's AREALEVEL values.
     */
    public int getReGeoLevel() {
        return reGeoLevel;
    }

    public static class Builder {
        /**
         * The builder fills this one object in place. build() returns that same instance every
         * time, so later builder calls still change a params object that was already handed out.
         */
        private final MPRequestParams params = new MPRequestParams();

        public Builder bizType(String bizType) {
            params.bizType = bizType;
            return this;
        }

        public Builder highAccuracy(boolean highAccuracy) {
            params.highAccuracy = highAccuracy;
            return this;
        }

        public Builder minDistance(float minDistance) {
            params.minDistance = minDistance;
            return this;
        }

        public Builder callbackInterval(int callbackInterval) {
            params.callbackInterval = callbackInterval;
            return this;
        }

        public Builder LBSLocation(LBSLocation location) {
            params.lbsLocation = location;
            return this;
        }

        public Builder reGeoLevel(int reGeoLevel) {
            params.reGeoLevel = reGeoLevel;
            return this;
        }

        public MPRequestParams build() {
            return params;
        }
    }
}
