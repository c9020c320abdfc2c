/*
 * Stand-in for Alibaba push's process check: the app runs in one process.
 */
package com.alibaba.sdk.android.push.utils;

import android.content.Context;

public class SysUtils {
    public static boolean isMainProcess(Context context) {
        return true;
    }
}
