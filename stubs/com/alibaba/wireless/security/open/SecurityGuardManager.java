package com.alibaba.wireless.security.open;

import android.content.Context;

/** Stand-in for the security-guard SDK (a security service, not rebuilt): it holds no keys, so encryption fails. */
public class SecurityGuardManager {
    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    public StaticDataEncryptComp getStaticDataEncryptComp() {
        return new StaticDataEncryptComp();
    }

    public static class StaticDataEncryptComp {
        public String staticSafeEncrypt(int mode, String key, String data, String authCode) {
            throw new UnsupportedOperationException("no security guard keys on this device");
        }
    }
}
