/*
 * Shares one Runnable, posted on the JerkLoop handler, between arm and cancel; subclasses supply
 * what onTimeout does.
 */
package com.alipay.mobile.quinox.framemonitor;

import android.os.Handler;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.framemonitor.tool.JerkLoop;

/**
 * Calls onTimeout on the JerkLoop thread when it is armed and not cancelled within the timeout.
 */
@MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-quinox")
abstract class TimeoutWatchdog {

    private final long timeoutMillis;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            onTimeout();
        }
    };

    TimeoutWatchdog() {
        this.timeoutMillis = 1000;
    }

    final void arm() {
        Handler h = JerkLoop.getHandler();
        // Removing the pending task first keeps at most one timeout queued, so each arm restarts
        // the full 1000 ms wait.
        h.removeCallbacks(timeoutTask);
        h.postDelayed(timeoutTask, timeoutMillis);
    }

    final void cancel() {
        JerkLoop.getHandler().removeCallbacks(timeoutTask);
    }

    abstract void onTimeout();

}
