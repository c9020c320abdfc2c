/*
 * Stand-in for the mPaaS switch/config service: string values by key, read from the asset
 * "config_service.properties" when it exists, or set with setConfig (a test does that).
 */
package com.alipay.mobile.base.config;

import android.content.Context;

import com.alipay.mobile.framework.service.CommonService;

import java.io.InputStream;
import java.util.Properties;

public class ConfigService extends CommonService {
    private final Properties values = new Properties();

    public ConfigService(Context context) {
        try (InputStream in = context.getAssets().open("config_service.properties")) {
            values.load(in);
        } catch (Exception e) {
            // no settings file: every key is unset
        }
    }

    public String getConfig(String key) {
        return values.getProperty(key);
    }

    public void setConfig(String key, String value) {
        values.setProperty(key, value);
    }
}
