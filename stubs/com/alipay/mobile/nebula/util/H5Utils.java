/*
 * Stand-in for the H5 container's provider registry: custom providers by interface name.
 */
package com.alipay.mobile.nebula.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class H5Utils {
    private static final Map<String, Object> providers = new HashMap<>();

    public static void setProvider(String name, Object provider) {
        providers.put(name, provider);
    }

    public static String getString(Bundle bundle, String key) {
        String value = bundle == null ? null : bundle.getString(key);
        return value == null ? "" : value;
    }

    /**
     * Pages run in the app's own process here, never in a tiny-app process.
     */
    public static boolean isInTinyProcess() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getProvider(String name) {
        return (T) providers.get(name);
    }
}
