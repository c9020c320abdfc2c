/*
 * Lets a web page ask the native side to open another H5 page. The url, a showTitleBar flag and a
 * topSafeAreaPadding flag are packed into a HomeMessage and posted on the default EventBus.
 * Success is replied at once, without waiting for any subscriber.
 */
package com.galdarix.iservice.module.nebula.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.iservice.module.eventmessage.HomeMessage;

import org.greenrobot.eventbus.EventBus;

public class KingDeeH5JsApiPlugin extends H5SimplePlugin {

    private static final String API = "openKingdeeH5";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(API);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        if (API.equalsIgnoreCase(action)) {
            JSONObject node = event.getParam();
            String url = node.getString("url");
            // getBooleanValue yields false when showTitleBar is absent, unlike topSafeAreaPadding
            // below, which defaults to true.
            boolean showTitleBar = node.getBooleanValue("showTitleBar");
            //未传入时默认为true
            boolean topSafeAreaPadding = true;
            if(node.containsKey("topSafeAreaPadding")){
                topSafeAreaPadding = node.getBoolean("topSafeAreaPadding");
            }
            EventBus.getDefault().post(new HomeMessage(url,showTitleBar,topSafeAreaPadding));
            JSONObject paramIn = new JSONObject();
            paramIn.put("success", true);
            context.sendBridgeResult(paramIn);
            return true;
        }
        return false;
    }
}
