/*
 * Stand-in for mPaaS map's reverse-geocode result: the parts of one address, down to the area
 * level that was asked for (the AREALEVEL values of MPLocationService: 2 country, 3 province,
 * 4 city, 5 district); finer parts stay null.
 */
package com.alipay.mobile.map.model.geocode;

import android.location.Address;

public class ReGeocodeResult {
    private final String country;
    private final String province;
    private final String city;
    private final String district;

    public ReGeocodeResult(Address address, int reGeoLevel) {
        country = reGeoLevel >= 2 ? address.getCountryName() : null;
        province = reGeoLevel >= 3 ? address.getAdminArea() : null;
        city = reGeoLevel >= 4 ? address.getLocality() : null;
        district = reGeoLevel >= 5 ? address.getSubLocality() : null;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
