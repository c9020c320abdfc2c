/*
 * Stand-in for mPaaS LBS's location manager, on the device's own location service: fixes come
 * from Android's LocationManager (GPS when high accuracy is asked for, else the network
 * provider) on the main thread. A switched-off provider (Android tells it, also at the request),
 * a missing permission and a one-shot request with no fix in time reach onLocationFailed. An
 * address comes from Android's Geocoder. There is no Amap engine or Wi-Fi scan here, so those
 * flags, the speed flag, the business type and the H5 flag change nothing.
 */
package com.alipay.mobile.common.lbs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSLocationManagerProxy {
    /** onLocationFailed codes. */
    public static final int ERROR_PROVIDER_DISABLED = 1;
    public static final int ERROR_NO_PERMISSION = 2;
    public static final int ERROR_TIMEOUT = 3;

    private static final LBSLocationManagerProxy INSTANCE = new LBSLocationManagerProxy();
    private static final int DEFAULT_INTERVAL = 2000;

    /** The Android listener of each continuous request. */
    private final Map<LBSLocationListener, Updates> continuous = new HashMap<>();

    public static LBSLocationManagerProxy getInstance() {
        return INSTANCE;
    }

    public void requestLocationUpdates(Context context, LBSLocationListener listener) {
        requestContinueLocation(context, listener, null, "F", DEFAULT_INTERVAL, 0, false, false);
    }

    public void requestContinueLocation(Context context, LBSLocationListener listener, String bizType, String h5,
                                        int callbackInterval, float minDistance, boolean highAccuracy, boolean needSpeed) {
        Updates updates = new Updates(context, listener, false);
        if (request(provider(highAccuracy), callbackInterval, minDistance, updates)) {
            continuous.put(listener, updates);
        }
    }

    public void requestOnceLocation(Context context, LBSLocationListener listener, String bizType, String h5,
                                    long cacheTime, long overTime, boolean needAddress, boolean needSpeed,
                                    boolean highAccuracy, boolean wifiScan, boolean locationFromAmapApp) {
        LocationManager manager = manager(context);
        Location last = lastKnown(manager);
        if (last != null && SystemClock.elapsedRealtimeNanos() - last.getElapsedRealtimeNanos() <= cacheTime * 1000000) {
            listener.onLocationUpdate(convert(context, last, needAddress));
            return;
        }
        Updates once = new Updates(context, listener, needAddress);
        once.timeout = () -> {
            manager.removeUpdates(once);
            listener.onLocationFailed(ERROR_TIMEOUT);
        };
        if (request(provider(highAccuracy), 0, 0, once)) {
            once.handler.postDelayed(once.timeout, overTime);
        }
    }

    public void removeUpdatesContinuous(Context context, LBSLocationListener listener) {
        Updates updates = continuous.remove(listener);
        if (updates != null) {
            updates.manager.removeUpdates(updates);
        }
    }

    public LBSLocation getLastKnownLocation(Context context) {
        Location last = lastKnown(manager(context));
        return last == null ? null : convert(context, last, false);
    }

    private static LocationManager manager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static String provider(boolean highAccuracy) {
        return highAccuracy ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    private static boolean request(String provider, long interval, float minDistance, Updates updates) {
        try {
            updates.manager.requestLocationUpdates(provider, interval, minDistance, updates, Looper.getMainLooper());
        } catch (SecurityException e) {
            updates.listener.onLocationFailed(ERROR_NO_PERMISSION);
            return false;
        }
        return true;
    }

    /**
     * The newest fix that any provider still holds, or null.
     */
    private static Location lastKnown(LocationManager manager) {
        Location newest = null;
        for (String provider : manager.getProviders(false)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null
                        || location.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) {
                    newest = location;
                }
            } catch (SecurityException e) {
                return null;
            }
        }
        return newest;
    }

    private static LBSLocation convert(Context context, Location location, boolean needAddress) {
        LBSLocation result = new LBSLocation();
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());
        if (needAddress) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    result.setAddress(found.get(0).getAddressLine(0));
                }
            } catch (IOException e) {
                // No geocoding service: the fix goes out without an address.
            }
        }
        return result;
    }

    /**
     * Hands Android's fixes to one listener. A one-shot request (with a timeout) stops after its
     * first fix or failure.
     */
    private static class Updates implements LocationListener {
        private final Context context;
        private final LocationManager manager;
        private final LBSLocationListener listener;
        private final boolean needAddress;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Runnable timeout;

        Updates(Context context, LBSLocationListener listener, boolean needAddress) {
            this.context = context;
            this.manager = manager(context);
            this.listener = listener;
            this.needAddress = needAddress;
        }

        @Override
        public void onLocationChanged(Location location) {
            stopIfOnce();
            listener.onLocationUpdate(convert(context, location, needAddress));
        }

        @Override
        public void onProviderDisabled(String provider) {
            stopIfOnce();
            listener.onLocationFailed(ERROR_PROVIDER_DISABLED);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        private void stopIfOnce() {
            if (timeout != null) {
                handler.removeCallbacks(timeout);
                manager.removeUpdates(this);
            }
        }
    }
}
