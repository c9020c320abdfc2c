package com.alipay.mobile.mpaas;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;

/**
 * The framework's location service, looked up by this interface's name. The framework hands in
 * the implementation.
 */
public interface MPLocationProxy {
    /**
     * Reverse geocodes the params' LBSLocation at its reGeoLevel through the given engine.
     */
    ReGeocodeResult doRequestGeo(MPRequestParams params, MPLocationType locationType);

    void userCheckIn(LBSLocation location, String extInfo);
}
