/*
 * Detects long main-thread messages by installing a Printer as the main looper's message logger.
 * The dispatch-start line stamps a start time and arms the AnrMonitor's timeout, and the finish
 * line cancels it. onBlockEvent takes a block's start and end time and logs them with the CPU
 * usage at the end and the thread stacks the samplers gathered in between. start() must run before
 * anything is watched, and stop() undoes it.
 */
package com.alipay.mobile.quinox.framemonitor;

import android.os.Looper;
import android.util.Printer;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedCpuUsageInfo;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.Date;

/**
 * Watches the main looper's dispatch: a message that runs longer than the AnrMonitor's timeout
 * is reported with the CPU usage and the thread stacks sampled while it ran.
 */
@MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-quinox")
public final class JerkMonitor {

    private final CpuSampler cpuSampler = new CpuSampler();
    private final ThreadStackSampler threadStackSampler = new ThreadStackSampler();
    private final AnrMonitor anrMonitor = new AnrMonitor(this);

    private final Printer dispatchPrinter = new Printer() {
        @Override
        public final void println(String x) {
            // Looper prints lines with these prefixes before and after each message it dispatches;
            // every other line is ignored.
            if (x.startsWith(">>>>> Dispatching")) {
                onDispatchStart();
            } else if (x.startsWith("<<<<< Finished")) {
                onDispatchEnd();
            }
        }
    };

    public final void start() {
        cpuSampler.start();
        threadStackSampler.start();
        Looper.getMainLooper().setMessageLogging(dispatchPrinter);
    }

    public final void stop() {
        // The printer is detached first so that no new arm call can follow the cancel, and only
        // then do the samplers stop.
        Looper.getMainLooper().setMessageLogging(null);
        anrMonitor.cancel();
        cpuSampler.stop();
        threadStackSampler.stop();
    }

    final void onDispatchStart() {
        // The stamp lets a later report give when the block began; arm() drops any earlier pending
        // timeout before posting a new one.
        anrMonitor.startTime = System.currentTimeMillis();
        anrMonitor.arm();
    }

    final void onDispatchEnd() {
        anrMonitor.cancel();
    }

    public final void onBlockEvent(long startMillis, long endMillis) {
        ParsedCpuUsageInfo cpuUsage = cpuSampler.getCpuUsageAt(endMillis);
        String stackTrace = threadStackSampler.getTraceBetween(startMillis, endMillis);
        TraceLogger.w("JerkMonitor", "main thread blocked from " + PeriodicSampler.dateFormat.format(new Date(startMillis))
                + " to " + PeriodicSampler.dateFormat.format(new Date(endMillis)));
        if (cpuUsage != null) {
            TraceLogger.w("JerkMonitor", "cpu ticks total=" + cpuUsage.totalCpuTime + ", app=" + cpuUsage.procCpuTime + ", threads=" + cpuUsage.threadList);
        }
        if (stackTrace != null) {
            TraceLogger.w("JerkMonitor", stackTrace);
        }
    }

}
