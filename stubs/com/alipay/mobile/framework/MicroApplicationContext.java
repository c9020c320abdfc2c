/*
 * Stand-in for the mPaaS micro-application context: a registry of framework services by interface
 * name. The H5 container service is registered when it is made, with the location, config and
 * task services and the external ones (multimedia, H5 events).
 */
package com.alipay.mobile.framework;

import android.app.Application;

import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.service.H5EventHandlerService;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.mpaas.MPLocationProxy;

import java.util.HashMap;
import java.util.Map;

public class MicroApplicationContext {
    private final Map<String, Object> services = new HashMap<>();
    private final Map<String, Object> extServices = new HashMap<>();

    MicroApplicationContext() {
        services.put(H5Service.class.getName(), new H5Service());
        services.put(MPLocationProxy.class.getName(), new LocationProxyService());
        Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
        services.put(ConfigService.class.getName(), new ConfigService(application));
        services.put(TaskScheduleService.class.getName(), new TaskScheduleService());
        extServices.put(MultimediaImageService.class.getName(), new MultimediaImageService(application));
        extServices.put(MultimediaVideoService.class.getName(), new MultimediaVideoService());
        extServices.put(APMToolService.class.getName(), new APMToolService());
        extServices.put(H5EventHandlerService.class.getName(), new H5EventHandlerService());
    }

    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String interfaceName) {
        return (T) services.get(interfaceName);
    }

    @SuppressWarnings("unchecked")
    public <T> T getExtServiceByInterface(String interfaceName) {
        return (T) extServices.get(interfaceName);
    }
}
