/*
 * Lets a web page report a logout or an expired token: the logoutOrTokenExpired action posts a
 * TokenExpiredMessage on the default EventBus for native subscribers. No bridge result is sent
 * back, so the page gets no reply; any other action returns false.
 */
package com.galdarix.iservice.module.nebula.plugin;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.iservice.module.eventmessage.TokenExpiredMessage;

import org.greenrobot.eventbus.EventBus;

public class LogoutOrTokenExpiredJsApiPlugin extends H5SimplePlugin {

    private static final String API = "logoutOrTokenExpired";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(API);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        if (API.equalsIgnoreCase(action)) {
            EventBus.getDefault().post(new TokenExpiredMessage());
            return true;
        }
        return false;
    }
}
