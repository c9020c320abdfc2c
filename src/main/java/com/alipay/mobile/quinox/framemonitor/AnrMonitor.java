/*
 * When the inherited watchdog calls onTimeout, reports a block from startTime to the current
 * wall-clock time to the given JerkMonitor and logs how long that report took.
 */
package com.alipay.mobile.quinox.framemonitor;

import android.os.SystemClock;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.utils.TraceLogger;

@MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-quinox")
public final class AnrMonitor extends TimeoutWatchdog {

    /**
     * Passed unchanged as the block start; the end is System.currentTimeMillis(), so it must be a
     * wall-clock value to match.
     */
    long startTime = 0;

    private JerkMonitor blockListener;

    public AnrMonitor(JerkMonitor blockListener) {
        super();
        this.blockListener = blockListener;
        TraceLogger.d("JerkMonitor", "ANR timeout threshold: 1000");
    }

    @Override
    final void onTimeout() {
        TraceLogger.i("JerkMonitor", "timeout");
        if (blockListener != null) {
            long s = SystemClock.elapsedRealtime();
            blockListener.onBlockEvent(this.startTime, System.currentTimeMillis());
            TraceLogger.d("JerkMonitor", "notifyBlockEvent cost time: " + (SystemClock.elapsedRealtime() - s));
        }
    }

}
