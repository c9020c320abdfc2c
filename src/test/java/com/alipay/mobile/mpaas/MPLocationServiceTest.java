/*
 * Tests a location service facade against Robolectric's shadowed LocationManager and a shadowed
 * Geocoder. The continuous-update test moves the network provider through a fix, a disable, a
 * listener removal and a second fix. It idles the main looper after each step so queued callbacks
 * reach the listener in order. The geocode test seeds the shadow geocoder's static address list
 * before asking for a city-level result. The last-known test puts one fix on each provider and
 * expects the service to choose between them.
 */
package com.alipay.mobile.mpaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Registering DeviceGeocoder makes any Geocoder the service creates answer from the static list
 * below, so the test needs no handle on that instance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MPLocationServiceTest.DeviceGeocoder.class)
public class MPLocationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's LocationManager; the tests set provider state and last-known fixes and
     * simulate new fixes through it.
     */
    private final ShadowLocationManager device = shadowOf(app.getSystemService(LocationManager.class));

    /**
     * The device's geocoding service, which knows one address.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Empty by default, so a geocode request made without seeding gets an empty list.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults: every query returns the same seeded list.
            return addresses;
        }
    }

    /**
     * Builds a Location carrying provider, coordinates and elapsed-realtime nanos; in the
     * last-known test the fixes carry 5 and 9, and the one with 9 is expected to win.
     */
    private static Location fix(String provider, double latitude, double longitude, long elapsedNanos) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setElapsedRealtimeNanos(elapsedNanos);
        return location;
    }

    @Test
    public void continuousUpdatesAndFailureReachTheListenerUntilRemoved() {
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        List<Object> heard = new ArrayList<>();
        MPLocationListener listener = new MPLocationListener() {
            @Override
            public void onLocationUpdate(MPLocation location) {
                // Updates are recorded as "lat,lng" strings and failures as the Integer code in
                // the same list, so the final assert checks their order as well as their content.
                heard.add(location.getLatitude() + "," + location.getLongitude());
            }

            @Override
            public void onLocationFailed(int errorCode) {
                heard.add(errorCode);
            }
        };
        MPLocationService.doRequestContinueLocation(app, listener,
                MPLocationService.continuousLocationParams("test", false, 0, 1000));

        device.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 36.07, 120.38, 1));
        // Idling delivers the first fix to the listener before the provider state changes.
        ShadowLooper.idleMainLooper();
        // Disabling the provider while the listener is registered is expected to produce
        // onLocationFailed with ERROR_PROVIDER_DISABLED.
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        // After removal, re-enabling the provider and sending the fix at 36.1,120.4 must add
        // nothing: the expected list has exactly two entries.
        MPLocationService.removeUpdatesContinuous(listener);
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        device.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 36.1, 120.4, 2));
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("36.07,120.38", LBSLocationManagerProxy.ERROR_PROVIDER_DISABLED), heard);
    }

    @Test
    public void reverseGeocodeStopsAtTheAskedLevel() {
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        address.setAdminArea("山东省");
        address.setLocality("青岛市");
        address.setSubLocality("崂山区");
        DeviceGeocoder.addresses = Collections.singletonList(address);

        // At city level the country, province and city come from the address, while district stays
        // null even though the address has a sub-locality.
        ReGeocodeResult result = MPLocationService.doRequestGeo(36.07, 120.38, MPLocationService.AREALEVEL_CITY());

        assertEquals("中国山东省青岛市", result.getCountry() + result.getProvince() + result.getCity());
        assertNull(result.getDistrict());
    }

    @Test
    public void lastKnownLocationIsTheNewestFixOrNone() {
        // With no last-known fix on any provider the service returns null.
        assertNull(MPLocationService.getLastKnownLocation());
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1, 2, 5));
        device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 36.07, 120.38, 9));

        // The GPS fix has elapsed time 5 and the network fix 9; the assertions expect the network
        // fix's coordinates.
        MPLocation last = MPLocationService.getLastKnownLocation();

        assertEquals(36.07, last.getLatitude(), 0);
        assertEquals(120.38, last.getLongitude(), 0);
    }
}
