/*
 * Stand-in for the H5 container's provider registry: custom providers by interface name.
 */
package com.alipay.mobile.nebula.util;

import java.util.HashMap;
import java.util.Map;

public class H5Utils {
    private static final Map<String, Object> providers = new HashMap<>();

    public static void setProvider(String name, Object provider) {
        providers.put(name, provider);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getProvider(String name) {
        return (T) providers.get(name);
    }
}
