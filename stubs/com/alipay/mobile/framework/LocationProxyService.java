/*
 * Stand-in for the mPaaS framework's location service behind MPLocationProxy. A reverse geocode
 * goes through Android's Geocoder (the device's geocoding service). There is no check-in server:
 * check-ins are kept here, newest last, where a test or a debug screen can read them.
 */
package com.alipay.mobile.framework;

import android.location.Address;
import android.location.Geocoder;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;
import com.alipay.mobile.mpaas.MPLocationProxy;
import com.alipay.mobile.mpaas.MPLocationType;
import com.alipay.mobile.mpaas.MPRequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationProxyService implements MPLocationProxy {
    private final List<CheckIn> checkIns = new ArrayList<>();

    /**
     * The address at the params' point, or null when there is no point, no address or no
     * geocoding service.
     */
    @Override
    public ReGeocodeResult doRequestGeo(MPRequestParams params, MPLocationType locationType) {
        LBSLocation point = params.getLBSLocation();
        if (point == null) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(LauncherApplicationAgent.getInstance().getApplicationContext())
                    .getFromLocation(point.getLatitude(), point.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : new ReGeocodeResult(found.get(0), params.getReGeoLevel());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Keeps the check-in; the location is null when none is known.
     */
    @Override
    public void userCheckIn(LBSLocation location, String extInfo) {
        checkIns.add(new CheckIn(location, extInfo));
    }

    public List<CheckIn> getCheckIns() {
        return checkIns;
    }

    public static class CheckIn {
        public final LBSLocation location;
        public final String extInfo;

        CheckIn(LBSLocation location, String extInfo) {
            this.location = location;
            this.extInfo = extInfo;
        }
    }
}
