package com.youku.player.util;

import android.util.Log;

/** Stand-in for the player SDK's logger: routes to the LogProxy worker when one is set, else to android Log. */
public class Logger {
    public static void d(String tag, String msg) {
        LogProxy.LogProxyWorker worker = LogProxy.getInstance().getProxy();
        if (worker != null) {
            worker.d(tag, msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        LogProxy.LogProxyWorker worker = LogProxy.getInstance().getProxy();
        if (worker != null) {
            worker.e(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable tr) {
        LogProxy.LogProxyWorker worker = LogProxy.getInstance().getProxy();
        if (worker != null) {
            worker.e(tag, String.valueOf(tr), tr);
        } else {
            Log.e(tag, String.valueOf(tr), tr);
        }
    }

    public static void d(String msg) {
        d("Player", msg);
    }

    public static void e(String msg) {
        e("Player", msg);
    }
}
