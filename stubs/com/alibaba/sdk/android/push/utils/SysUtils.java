/*
 * Stand-in for Alibaba push's process check: the main process is the one named as the app's.
 */
package com.alibaba.sdk.android.push.utils;

import android.app.Application;
import android.content.Context;

public class SysUtils {
    public static boolean isMainProcess(Context context) {
        return context.getApplicationInfo().processName.equals(Application.getProcessName());
    }
}
