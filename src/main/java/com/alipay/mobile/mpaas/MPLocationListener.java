package com.alipay.mobile.mpaas;

/**
 * Receives the fixes and failures of a location request made through MPLocationService.
 */
public interface MPLocationListener {
    void onLocationUpdate(MPLocation location);

    /**
     * Reports a failed request by its code; no location comes with it.
     */
    void onLocationFailed(int errorCode);
}
