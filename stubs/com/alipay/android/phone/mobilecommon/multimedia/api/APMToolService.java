/*
 * Stand-in for the multimedia tool service: a local id is the path of a file on this device.
 */
package com.alipay.android.phone.mobilecommon.multimedia.api;

import com.alipay.mobile.framework.service.ext.ExternalService;

import java.io.File;

public class APMToolService extends ExternalService {
    public String decodeToPath(String localId) {
        return localId != null && new File(localId).isFile() ? localId : null;
    }
}
