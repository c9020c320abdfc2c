/*
 * Every 444 ms captures a text dump of every thread's stack and keeps recent dumps in an LruMap
 * created with 3, keyed by wall-clock time, so getTraceBetween can return the newest dump inside a
 * time window. The map is shared between the sampling thread and callers, and both sides
 * synchronize on it.
 */
package com.alipay.mobile.quinox.framemonitor;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.framemonitor.tool.LruMap;
import com.alipay.mobile.quinox.framemonitor.tool.StackTraceThrowable;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 采集线程的堆栈信息
 */
@MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-quinox")
public final class ThreadStackSampler extends PeriodicSampler {

    private final LinkedHashMap<Long, String> stackTraces;

    public ThreadStackSampler() {
        super(444);
        stackTraces = new LruMap<>(3);
    }

    @Nullable
    public final String getTraceBetween(long start, long end) {
        Map.Entry<Long, String> latestTrace = null;
        synchronized (stackTraces) {
            for (Map.Entry<Long, String> trace : stackTraces.entrySet()) {
                long key = trace.getKey();
                if (start <= key && key <= end) {
                    if (latestTrace == null || latestTrace.getKey() < key) {
                        latestTrace = trace;
                    }
                }
            }
        }
        return latestTrace != null ? latestTrace.getValue() : null;
    }

    @Override
    protected final void doSample() {
        String trace = dumpAllThreads();
        // A null from a failed dump or an empty string is not stored, so a failed sample never
        // replaces a good dump.
        if (!TextUtils.isEmpty(trace)) {
            synchronized (stackTraces) {
                stackTraces.put(System.currentTimeMillis(), trace);
            }
        }
    }

    @Nullable
    private static String dumpAllThreads() {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            Map<Thread, StackTraceElement[]> stacktraces = Thread.getAllStackTraces();
            // Layout: a ThreadCount line, then for each thread its stack printed like an exception
            // under a tid and name header, followed by a blank line.
            pw.print("ThreadCount: ");
            pw.println(stacktraces.size());
            for (Map.Entry<Thread, StackTraceElement[]> entry: stacktraces.entrySet()) {
                // A failure on one thread writes a marker line and moves on, so the remaining
                // threads are still dumped.
                try {
                    Thread t = entry.getKey();
                    String header = "tid=" + t.getId() + ", ThreadName=" + t.getName();
                    StackTraceThrowable tt = new StackTraceThrowable(header, entry.getValue());
                    tt.printStackTrace(pw);
                } catch (Throwable e) {
                    pw.println("fail to dump thread: " + entry.getKey());
                    TraceLogger.e("AllThreadsSampler", "getThreadsStackTrace", e);
                }
                pw.println();
            }
            pw.flush();
            return sw.toString();
        } catch (Throwable e) {
            // Any other failure is logged and yields null, which doSample skips.
            TraceLogger.e("AllThreadsSampler", "getThreadsStackTrace", e);
        }
        return null;
    }

}
