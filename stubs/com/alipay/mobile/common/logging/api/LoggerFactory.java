/*
 * Stand-in for the mPaaS logging entry: trace lines go to android.util.Log.
 */
package com.alipay.mobile.common.logging.api;

import android.util.Log;

public class LoggerFactory {
    private static final TraceLogger TRACE = new TraceLogger();

    public static TraceLogger getTraceLogger() {
        return TRACE;
    }

    public static class TraceLogger {
        public void info(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
