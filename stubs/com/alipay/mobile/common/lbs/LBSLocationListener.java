/*
 * Stand-in for mPaaS LBS's location listener.
 */
package com.alipay.mobile.common.lbs;

public interface LBSLocationListener {
    void onLocationUpdate(LBSLocation location);

    void onLocationFailed(int errorCode);
}
