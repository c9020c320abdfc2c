/*
 * Stand-in for the H5 container's reply channel of one JS call.
 */
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {
    boolean sendBridgeResult(JSONObject result);

    Activity getActivity();
}
