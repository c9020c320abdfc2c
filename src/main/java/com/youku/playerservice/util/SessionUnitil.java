package com.youku.playerservice.util;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.UUID;

/**
 * The statistics session id: one per played video, made when its Track starts.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class SessionUnitil {
    /**
     * Set from outside and not guarded, so readers see whatever session was set last.
     */
    public static String sessionId;

    public static String generateSessionId() {
        // A random UUID without its four dashes: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
