/*
 * Appends android-ibusiness directly to the default user agent with no separator, so later H5
 * requests carry the marker.
 */
package com.galdarix.iservice.module.nebula.plugin;

import com.alipay.mobile.nebula.provider.H5UaProvider;

/**
 * 给客户端的H5后续网络请求加上新标示
 */

public class H5UaProviderImpl implements H5UaProvider {

    @Override
    public String getUa(String defaultUa) {
        return defaultUa + "android-ibusiness";
    }

}
