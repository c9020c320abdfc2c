/*
 * Answers the Youku SDK's configuration lookups from the platform ConfigService. The namespace is
 * ignored and the key alone is looked up. The caller's default is returned when the service or the
 * value is missing.
 */
package com.alipay.mobile.beehive.video.h5;

import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.OrangeConfigProxy;

/**
 * 优酷sdk使用的橙子开关代理
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class YoukuOrangeProxy implements OrangeConfigProxy.OrangeConfigProxyGetter {
    public String getConfig(String namespace, String key, String defaultValue) {
        // The service is looked up again on every call; nothing is cached.
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        String ret = defaultValue;
        if (configService != null) {
            String value = configService.getConfig(key);
            // An empty value counts as unset. A key stored as "" returns defaultValue, for
            // example.
            if (!TextUtils.isEmpty(value)) {
                ret = value;
            }
        }
        LogUtils.logDebug("[Youku]OrangeProxy", "getConfig, key=" + key + ", ret=" + ret);
        return ret;
    }
}
