/*
 * Runs doSample repeatedly on the JerkLoop handler while the running flag is set, with a fixed
 * delay from the end of one run to the next. start posts the first run one interval later, each
 * run times doSample and re-posts itself if still running, and stop clears the flag and removes
 * any pending post.
 */
package com.alipay.mobile.quinox.framemonitor;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.CallSuper;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.framemonitor.tool.JerkLoop;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

@MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-quinox")
abstract class PeriodicSampler {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    protected long sampleIntervalMillis;
    protected AtomicBoolean running = new AtomicBoolean(false);

    private Runnable sampleTask = new Runnable() {

        @Override
        public final void run() {
            long s = SystemClock.elapsedRealtime();
            doSample();
            long e = SystemClock.elapsedRealtime();
            TraceLogger.d("JerkMonitor", PeriodicSampler.this.getClass().getName() + ".doSample cost " + (e-s));

            if (running.get()) {
                Handler h = JerkLoop.getHandler();
                // Removing first keeps at most one pending post of this task, even if start queued
                // one too.
                h.removeCallbacks(sampleTask);
                h.postDelayed(sampleTask, sampleIntervalMillis);
            }
        }
    };

    abstract void doSample();

    public PeriodicSampler(long sampleIntervalMillis) {
        // An interval of 0 falls back to 1000 ms; other values, negatives included, are kept as
        // given.
        if (0 == sampleIntervalMillis) {
            sampleIntervalMillis = 1000;
        }
        this.sampleIntervalMillis = sampleIntervalMillis;
        TraceLogger.d("JerkMonitor", getClass().getSimpleName() + " sample interval: " + sampleIntervalMillis);
    }

    @CallSuper
    public void start() {
        if (running.get()) {
            return;
        }
        running.set(true);
        JerkLoop.getHandler().removeCallbacks(sampleTask);
        JerkLoop.getHandler().postDelayed(sampleTask, this.sampleIntervalMillis);
    }

    public void stop() {
        if (!running.get()) {
            return;
        }
        // A run already executing sees running as false after doSample and does not re-post.
        running.set(false);
        JerkLoop.getHandler().removeCallbacks(sampleTask);
    }

}
