/*
 * Stand-in for Alibaba push's Xiaomi vendor channel: remembers the app id it was registered with.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    public static String registeredAppId;

    public static boolean register(Context context, String appId, String appKey) {
        registeredAppId = appId;
        return true;
    }
}
