/*
 * Answers the web page's getClientInfo bridge call with the app's local version name. onPrepare
 * registers the action with the container's filter, and handleEvent then replies through the
 * bridge context with a JSON object holding a success flag and the version under client.version.
 */
package com.galdarix.iservice.module.nebula.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.iservice.application.HsicsApplication;
import com.galdarix.iservice.utils.VersionUtil;

/**
 * 获取版本号
 */
public class GetClientInfoJsApiPlugin extends H5SimplePlugin {

    private static final String API = "getClientInfo";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(API);
    }


    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        // Matching ignores case, so getclientinfo also matches; any other action returns false and
        // the event is left to other handlers.
        if (API.equalsIgnoreCase(action)) {
            JSONObject paramIn = new JSONObject();
            paramIn.put("success", true);
            paramIn.put("client.version", VersionUtil.getLocalVersionName(HsicsApplication.getContext()));
            context.sendBridgeResult(paramIn);
            return true;
        }
        return false;
    }
}
