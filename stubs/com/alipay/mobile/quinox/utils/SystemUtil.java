/*
 * Stand-in for the mPaaS quinox system helper. The framework tells at boot whether the process
 * was started to show UI; this app has only the UI process, so every launch is a UI-entry launch.
 */
package com.alipay.mobile.quinox.utils;

import android.content.Context;

public final class SystemUtil {

    public static boolean isUIEntryLaunch(Context context) {
        return true;
    }
}
