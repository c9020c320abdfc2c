/*
 * Stand-in for the H5 container's event service. Pages run in the app's own process here, so the
 * IPC server is answered in process by the multimedia services.
 */
package com.alipay.mobile.h5container.service;

import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.nebula.process.H5IpcServer;

public class H5EventHandlerService extends ExternalService {

    @SuppressWarnings("unchecked")
    public <T> T getIpcProxy(Class<T> clazz) {
        if (clazz != H5IpcServer.class) {
            return null;
        }
        final MicroApplicationContext services = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        return (T) new H5IpcServer() {
            @Override
            public String getVideoPathById(String videoId) {
                MultimediaVideoService video = services.getExtServiceByInterface(MultimediaVideoService.class.getName());
                return video.getVideoPathById(videoId);
            }

            @Override
            public String decodeToPath(String localId) {
                APMToolService tool = services.getExtServiceByInterface(APMToolService.class.getName());
                return tool.decodeToPath(localId);
            }
        };
    }
}
