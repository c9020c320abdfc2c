/*
 * Stand-in for mPaaS LBS's request settings: a holder of the values a caller sets.
 */
package com.alipay.mobile.common.lbs;

public class LBSLocationRequest {
    private boolean needAddress;
    private long cacheTimeInterval;
    private int reGeoLevel;
    private String bizType;

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setCacheTimeInterval(long cacheTimeInterval) {
        this.cacheTimeInterval = cacheTimeInterval;
    }

    public void setReGeoLevel(int reGeoLevel) {
        this.reGeoLevel = reGeoLevel;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
