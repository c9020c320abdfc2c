/*
 * Stand-in for the mPaaS micro-application context: a registry of framework services by interface
 * name. The H5 container service is registered when it is made.
 */
package com.alipay.mobile.framework;

import com.alipay.mobile.h5container.service.H5Service;

import java.util.HashMap;
import java.util.Map;

public class MicroApplicationContext {
    private final Map<String, Object> services = new HashMap<>();

    MicroApplicationContext() {
        services.put(H5Service.class.getName(), new H5Service());
    }

    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String interfaceName) {
        return (T) services.get(interfaceName);
    }
}
