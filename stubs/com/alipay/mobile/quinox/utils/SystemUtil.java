/*
 * Stand-in for the mPaaS quinox system helper. A UI-entry launch is one in the app's main
 * process, the one its screens run in (other processes, such as a push channel's, show no UI).
 */
package com.alipay.mobile.quinox.utils;

import android.app.Application;
import android.content.Context;

public final class SystemUtil {

    public static boolean isUIEntryLaunch(Context context) {
        return context.getApplicationInfo().processName.equals(Application.getProcessName());
    }
}
