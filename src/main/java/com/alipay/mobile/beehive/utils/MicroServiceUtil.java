/*
 * Looks up framework services by their interface class through the MicroApplicationContext. The
 * context is fetched from LauncherApplicationAgent on the first getService call and kept in a
 * static field.
 */
package com.alipay.mobile.beehive.utils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.CommonService;
import com.alipay.mobile.framework.service.MicroService;
import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * MicroService util
 *
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public final class MicroServiceUtil {

    /**
     * Set lazily by initContext, and null until the first getService call.
     */
    private static MicroApplicationContext applicationContext;

    /**
     * init micro application context
     */
    private static final void initContext() {
        if (applicationContext == null) {
            applicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        }
    }

    /**
     * find micro service
     * 
     * @param clz
     * @param <T>
     * @return
     */
    public final static <T extends MicroService> T getService(Class<T> clz) {
        initContext();

        T result = null;
        // CommonService subtypes are found with findServiceByInterface and ExternalService
        // subtypes with getExtServiceByInterface, checked in that order. A class that is neither
        // gets null.
        if (CommonService.class.isAssignableFrom(clz)) {
            result = (T) applicationContext.findServiceByInterface(clz.getName());
        } else if (ExternalService.class.isAssignableFrom(clz)) {
            result = applicationContext.getExtServiceByInterface(clz.getName());
        }
        return result;
    }
}
