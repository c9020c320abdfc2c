/*
 * Stand-in for the mPaaS logging entry: trace lines go to android.util.Log; behaviour events are
 * kept in a list that a test (or a debug screen) can read.
 */
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import com.alipay.mobile.common.logging.api.behavor.Behavor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoggerFactory {
    private static final TraceLogger TRACE = new TraceLogger();
    private static final BehavorLogger BEHAVOR = new BehavorLogger();

    public static TraceLogger getTraceLogger() {
        return TRACE;
    }

    public static BehavorLogger getBehavorLogger() {
        return BEHAVOR;
    }

    public static class TraceLogger {
        public void verbose(String tag, String msg) {
            Log.v(tag, String.valueOf(msg));
        }

        public void debug(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        public void info(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        public void warn(String tag, String msg) {
            Log.w(tag, String.valueOf(msg));
        }

        public void error(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        public void error(String tag, String msg, Throwable t) {
            Log.e(tag, String.valueOf(msg), t);
        }

        public void error(String tag, Throwable t) {
            Log.e(tag, "", t);
        }
    }

    public static class BehavorLogger {
        private final List<Behavor> events = new CopyOnWriteArrayList<Behavor>();

        /**
         * This stub drops the type and keeps only the record, while the logging service records
         * the type with the event.
         */
        public void event(String type, Behavor behavor) {
            events.add(behavor);
        }

        public List<Behavor> getEvents() {
            return events;
        }
    }
}
