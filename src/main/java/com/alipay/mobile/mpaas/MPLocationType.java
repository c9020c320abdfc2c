package com.alipay.mobile.mpaas;

/**
 * The location engine a reverse geocode goes through.
 */
public enum MPLocationType {
    /**
     * AMAP is the only engine a reverse geocode can name.
     */
    AMAP
}
