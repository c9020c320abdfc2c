/*
 * Stand-in for mPaaS LBS's location manager: keeps the listeners that asked for updates. No fix is
 * produced here.
 */
package com.alipay.mobile.common.lbs;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LBSLocationManagerProxy {
    private static final LBSLocationManagerProxy INSTANCE = new LBSLocationManagerProxy();

    private final List<LBSLocationListener> listeners = new ArrayList<>();

    public static LBSLocationManagerProxy getInstance() {
        return INSTANCE;
    }

    public void requestLocationUpdates(Context context, LBSLocationListener listener) {
        listeners.add(listener);
    }

    public List<LBSLocationListener> getListeners() {
        return listeners;
    }
}
