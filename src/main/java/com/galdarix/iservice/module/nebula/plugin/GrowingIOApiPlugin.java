/*
 * Forwards analytics calls from the web page to the GrowingIO SDK. growingTrack records an event
 * id, with an optional variable object, through GrowIoUtil. growingTrackWithNumber records an
 * event id plus a numeric value directly on the GrowingIO instance. Neither action sends a bridge
 * result; the return value alone reports whether the parameters could be read.
 */
package com.galdarix.iservice.module.nebula.plugin;

import android.util.Log;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.iservice.utils.GrowIoUtil;
import com.galdarix.iservice.utils.StringUtil;
import com.growingio.android.sdk.collection.GrowingIO;

import org.json.JSONObject;

/**
 * 用来上传GrwingIO
 */
public class GrowingIOApiPlugin extends H5SimplePlugin {

    public static final String mGrowingIOTrack = "growingTrack";

    public static final String mGrowingIOTrackWithNumber = "growingTrackWithNumber";


    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(mGrowingIOTrack);
        filter.addAction(mGrowingIOTrackWithNumber);
    }


    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        if (mGrowingIOTrack.equalsIgnoreCase(action)) {
            // The fastjson parameters are serialized and reparsed with org.json, so the variable
            // object reaches the tracking calls as an org.json JSONObject.
            String paramStr = event.getParam().toJSONString();
            Log.d("GrowingIOApiPlugin",paramStr);
            try {
                JSONObject node = new JSONObject(paramStr);
                // getString throws when eventId is missing, which ends in the catch and returns
                // false; an empty eventId tracks nothing yet still returns true.
                String eventId = node.getString("eventId");
                if (!StringUtil.isEmpty(eventId)) {
                    if (node.has("variable")) {
                        GrowIoUtil.growingIo(eventId, node.getJSONObject("variable"));
                    } else {
                        GrowIoUtil.setTrack(eventId);
                    }
                }
                return  true;
            } catch (Exception e) {
                e.printStackTrace();
                return  false;
            }
        } else if (mGrowingIOTrackWithNumber.equalsIgnoreCase(action)){
            String paramStr = event.getParam().toJSONString();
            Log.d("GrowingIOApiPlugin",paramStr);
            try {
                JSONObject node = new JSONObject(paramStr);
                String eventId = node.getString("eventId");
                // getDouble throws for a missing or non-numeric number, so a parameter object
                // holding only an eventId returns false without tracking anything.
                Double number = node.getDouble("number");
                if (!StringUtil.isEmpty(eventId)) {
                    if (node.has("variable")) {
                        GrowingIO.getInstance().track(eventId, number, node.getJSONObject("variable"));
                    } else {
                        GrowingIO.getInstance().track(eventId, number);
                    }
                }
                return  true;
            } catch (Exception e) {
                e.printStackTrace();
                return  false;
            }
        }
        return false;
    }
}
