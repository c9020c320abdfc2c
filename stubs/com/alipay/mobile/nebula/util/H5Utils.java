/*
 * Stand-in for the H5 container's provider registry: custom providers by interface name.
 */
package com.alipay.mobile.nebula.util;

import android.app.Application;
import android.os.Build;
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
     * A tiny-app process is one whose name has a ":tiny" part; this app's own pages run in its
     * main process.
     */
    public static boolean isInTinyProcess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && String.valueOf(Application.getProcessName()).contains(":tiny");
    }

    @SuppressWarnings("unchecked")
    public static <T> T getProvider(String name) {
        return (T) providers.get(name);
    }
}
