/*
 * Stand-in for Alibaba push's Huawei vendor channel: remembers that it was registered.
 */
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static Application registered;

    public static boolean register(Application application) {
        registered = application;
        return true;
    }
}
