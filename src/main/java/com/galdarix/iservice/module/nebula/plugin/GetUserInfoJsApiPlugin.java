/*
 * Answers the getUserInfo bridge call with the stored login session. When saved login info is
 * present, it replies with success, an empty message and a data object holding the parsed user
 * record under sysUser plus the token. Otherwise it replies with a message saying there is no
 * successful login info. In every case a result is sent and the event counts as handled.
 */
package com.galdarix.iservice.module.nebula.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.iservice.utils.SpUtils;
import com.galdarix.iservice.utils.StringUtil;

public class GetUserInfoJsApiPlugin extends H5SimplePlugin {

    private static final String API = "getUserInfo";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(API);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        if (API.equalsIgnoreCase(action)) {
            JSONObject paramIn;
            if (!StringUtil.isEmpty(SpUtils.getLoginInfo())) {
                try{
                JSONObject node = new JSONObject();
                node.put("success",true);
                node.put("message","");
                JSONObject data = new JSONObject();
                // parseObject throws on malformed stored user JSON, which lands in the catch below
                // and yields the same reply as having no login at all.
                data.put("sysUser", JSONObject.parseObject(SpUtils.getUserInfo()));
                data.put("token", SpUtils.getToken());
                node.put("data",data);
                paramIn = node;
                }catch (Exception e){
                    paramIn = new JSONObject();
                    paramIn.put("false",true);
                    paramIn.put("message","没有成功的登陆信息");
                }

            }else {
                 paramIn = new JSONObject();
                 paramIn.put("false",true);
                 paramIn.put("message","没有成功的登陆信息");
            }
            context.sendBridgeResult(paramIn);
            return true;
        }
        return false;
    }
}
