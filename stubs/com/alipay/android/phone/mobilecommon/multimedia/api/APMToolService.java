/*
 * Stand-in for the multimedia tool service: a local id is "apml" followed by the path of a file on
 * this device (or that path alone).
 */
package com.alipay.android.phone.mobilecommon.multimedia.api;

import com.alipay.mobile.framework.service.ext.ExternalService;

import java.io.File;

public class APMToolService extends ExternalService {
    public String decodeToPath(String localId) {
        String path = localId != null && localId.startsWith("apml") ? localId.substring(4) : localId;
        return path != null && new File(path).isFile() ? path : null;
    }
}
