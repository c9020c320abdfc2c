package com.alipay.mobile.mpaas;

import com.alipay.mobile.common.lbs.LBSLocation;

/**
 * A location fix as MPLocationService hands it to its callers.
 */
public class MPLocation {
    private double latitude;
    private double longitude;
    private String address;

    /**
     * Copies a fix of the location manager; no fix gives null.
     */
    public static MPLocation create(LBSLocation location) {
        if (location == null) {
            return null;
        }
        // Only latitude, longitude and address are carried over; no other field of the fix is
        // kept.
        MPLocation result = new MPLocation();
        result.latitude = location.getLatitude();
        result.longitude = location.getLongitude();
        result.address = location.getAddress();
        return result;
    }

    /**
     * There are no setters, so a fix stays as create made it.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The reverse-geocoded address, when the request asked for one.
     */
    public String getAddress() {
        return address;
    }
}
