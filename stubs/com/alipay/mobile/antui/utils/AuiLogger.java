/*
 * Stand-in for the antui logger: writes to android.util.Log.
 */
package com.alipay.mobile.antui.utils;

import android.util.Log;

public class AuiLogger {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
