/*
 * Gives static entry points for location work: one-shot and continuous fixes, reverse geocoding,
 * check-ins and the last known location. Fix requests go to LBSLocationManagerProxy, with each
 * caller's MPLocationListener wrapped in an LBSLocationListenerWrapper that turns each LBSLocation
 * into an MPLocation. Only continuous requests keep their wrapper, in a shared map keyed by the
 * listener's hashCode. This lets removeUpdatesContinuous find the same wrapper object that was
 * registered. Geocoding and check-ins instead go to an MPLocationProxy service looked up from the
 * micro-application context.
 */
package com.alipay.mobile.mpaas;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.WorkerThread;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.LBSLocationManagerService;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;

public class MPLocationService
{

    private static final String TAG = "MPLocationService";
    /**
     * Keyed by listener.hashCode(), so two different listeners with equal hash codes share one
     * slot, and registering the second replaces the first's entry.
     */
    private static SparseArray<LBSLocationListenerWrapper> containers = new SparseArray<>();

    public MPLocationService()
    {
    }

    /**
     * Area levels are exposed as methods returning fixed ints; the value 5 (district) is also what
     * a reGeoLevel expects, as in doRequestGeo(lat, lon, 5).
     */
    public static int AREALEVEL_CITY()
    {
        return 4;
    }

    public static int AREALEVEL_CONTINENT()
    {
        return 1;
    }

    public static int AREALEVEL_COUNTRY()
    {
        return 2;
    }

    public static int AREALEVEL_DISTRICT()
    {
        return 5;
    }

    public static int AREALEVEL_PROVINCE()
    {
        return 3;
    }

    public static int AREALEVEL_STREET()
    {
        return 10;
    }

    public static int AREALEVEL_STREET_WITH_POIS()
    {
        return 11;
    }

    public static int AREALEVEL_TOWN()
    {
        return 6;
    }

    private static LBSLocationRequest createLBSLocationRequest()
    {
        LBSLocationRequest mock = new LBSLocationRequest();
        mock.setNeedAddress(true);
        mock.setCacheTimeInterval(LBSLocationManagerService.LAST_LOCATION_CACHETIME);
        mock.setReGeoLevel(5);
        mock.setBizType("mpass_mock_bizType");
        return mock;
    }

    private static void log(String msg)
    {
        LoggerFactory.getTraceLogger().info(TAG, msg);
    }

    /**
     * The proxy takes the H5 origin as the string "T" or "F" rather than a boolean.
     */
    private static String h5Flag(boolean h5)
    {
        if(h5)
            return "T";
        else
            return "F";
    }

    /**
     * The service lookup runs on every call, and its result is used directly by doRequestGeo and
     * the check-in methods.
     */
    private static MPLocationProxy findLocationProxy()
    {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(MPLocationProxy.class.getName());
    }

    private static LBSLocationListenerWrapper wrapper(MPLocationListener listener)
    {
        return new LBSLocationListenerWrapper(listener);
    }

    public static MPRequestParams continuousLocationParams(String bizType, boolean highAccuracy, float minDistance, int callbackInterval)
    {
        return MPRequestParams.newMPRequestParams().bizType(bizType).highAccuracy(highAccuracy).minDistance(minDistance).callbackInterval(callbackInterval).build();
    }

    public static MPRequestParams createOnLocationParams(String bizType, boolean highAccuracy)
    {
        return MPRequestParams.newMPRequestParams().bizType(bizType).highAccuracy(highAccuracy).build();
    }

    /**
     * The new wrapper is built before the old entry is removed, and the removal must come before
     * put, or the fresh wrapper would be found and unregistered instead. A null listener is not
     * stored, so its request can't be removed later, and its callbacks only log. params must be
     * non-null.
     */
    public static void doRequestContinueLocation(Context context, MPLocationListener listener, MPRequestParams params)
    {
        LBSLocationListenerWrapper wrapper = wrapper(listener);
        // A listener registered again first loses its earlier request, so one wrapper stands for it.
        removeUpdatesContinuous(listener);
        if(listener != null)
            containers.put(listener.hashCode(), wrapper);
        LBSLocationManagerProxy.getInstance().requestContinueLocation(context, wrapper, params.getBizType(), h5Flag(params.isH5()), params.getCallbackInterval(), params.getMinDistance(), params.isHighAccuracy(), params.isNeedSpeed());
    }

    /**
     * The wrapper is not stored in containers, so removeUpdatesContinuous cannot reach it; the
     * false argument turns off address lookup that doRequestOnceLocationWithGeo turns on.
     */
    public static void doRequestOnceLocation(Context context, MPLocationListener listener, MPRequestParams params)
    {
        LBSLocationManagerProxy.getInstance().requestOnceLocation(context, wrapper(listener), params.getBizType(), h5Flag(params.isH5()), params.getCacheTime(), params.getOverTime(), false, params.isNeedSpeed(), params.isHighAccuracy(), params.isWifiScan(), params.isLocationFromAmapApp());
    }

    public static void doRequestOnceLocationWithGeo(Context context, MPLocationListener listener, MPRequestParams params)
    {
        LBSLocationManagerProxy.getInstance().requestOnceLocation(context, wrapper(listener), params.getBizType(), h5Flag(params.isH5()), params.getCacheTime(), params.getOverTime(), true, params.isNeedSpeed(), params.isHighAccuracy(), params.isWifiScan(), params.isLocationFromAmapApp());
    }

    /**
     * Only listeners registered through doRequestContinueLocation are found here. An unknown
     * listener just leaves the map unchanged and makes no proxy call.
     */
    public static void removeUpdatesContinuous(MPLocationListener listener)
    {
        if(listener == null)
            return;
        // The entry leaves the map, so the wrapper and its listener are not kept.
        LBSLocationListenerWrapper wrapper = containers.get(listener.hashCode());
        containers.remove(listener.hashCode());
        if(wrapper != null)
            LBSLocationManagerProxy.getInstance().removeUpdatesContinuous(null, wrapper);
    }

    @WorkerThread
    public static ReGeocodeResult doRequestGeo(MPRequestParams params, MPLocationType locationType)
    {
        return findLocationProxy().doRequestGeo(params, locationType);
    }

    /**
     * Wraps the coordinates in a bare LBSLocation and always asks for the AMAP type. For example,
     * (30.27, 120.15, 5) builds params with that location and reGeoLevel 5, then goes to the
     * proxy.
     */
    @WorkerThread
    public static ReGeocodeResult doRequestGeo(double lat, double lon, int reGeoLevel)
    {
        MPRequestParams.Builder builder = MPRequestParams.newMPRequestParams();
        LBSLocation lbsLocation = new LBSLocation();
        lbsLocation.setLatitude(lat);
        lbsLocation.setLongitude(lon);
        builder.LBSLocation(lbsLocation);
        builder.reGeoLevel(reGeoLevel);
        return doRequestGeo(builder.build(), MPLocationType.AMAP);
    }

    public static void userCheckIn(double lat, double lon, String extInfo)
    {
        LBSLocation location = new LBSLocation();
        location.setLatitude(lat);
        location.setLongitude(lon);
        findLocationProxy().userCheckIn(location, extInfo);
    }

    /**
     * Checks in with whatever the proxy reports as the last fix, with no new location request.
     */
    public static void userCheckInWithLastKnownLocation(String extInfo)
    {
        LBSLocation location = LBSLocationManagerProxy.getInstance().getLastKnownLocation(LauncherApplicationAgent.getInstance().getApplicationContext());
        findLocationProxy().userCheckIn(location, extInfo);
    }

    /**
     * Reads the proxy's cached fix with the application context and converts it through
     * MPLocation.create.
     */
    public static MPLocation getLastKnownLocation()
    {
        LBSLocation location = LBSLocationManagerProxy.getInstance().getLastKnownLocation(LauncherApplicationAgent.getInstance().getApplicationContext());
        return MPLocation.create(location);
    }


    /**
     * Adapts the LBS callback interface to MPLocationListener; the wrapped listener is fixed at
     * construction.
     */
    public static class LBSLocationListenerWrapper
        implements LBSLocationListener
    {

        private final MPLocationListener listener;

        public LBSLocationListenerWrapper(MPLocationListener listener)
        {
            this.listener = listener;
        }

        public void onLocationFailed(int errorCode)
        {
            if(listener == null)
            {
                log("lbs listener is null");
                return;
            } else
            {
                listener.onLocationFailed(errorCode);
                return;
            }
        }

        /**
         * Each update is converted through MPLocation.create before the caller sees it, so callers
         * never handle LBSLocation directly.
         */
        public void onLocationUpdate(LBSLocation location)
        {
            if(listener == null)
            {
                log("lbs listener is null");
                return;
            } else
            {
                listener.onLocationUpdate(MPLocation.create(location));
                return;
            }
        }
    }

}
