/*
 * Tests a main-thread stall monitor and the /proc CPU samplers it uses. The samplers run on the
 * looper behind JerkLoop's handler, and the tests inspect it through its shadow: a non-zero next
 * scheduled task time means sampling work is queued. Stalls are produced by calling the dispatch
 * start and end hooks directly while advancing Robolectric's clock. Results are read back from log
 * lines tagged "JerkMonitor". The parser test feeds hand-written stat lines, and the CPU sampler
 * test burns real thread CPU time between two samples.
 */
package com.alipay.mobile.quinox.framemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.quinox.framemonitor.cpu.ParsedCpuUsageInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedProcInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedThreadInfo;
import com.alipay.mobile.quinox.framemonitor.tool.JerkLoop;
import com.alipay.mobile.quinox.framemonitor.tool.ProcStatParser;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FrameMonitorTest {

    @Before
    public void setUp() {
        // Robolectric reports pid 0; the samplers read this machine's /proc by the real pid.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
    }

    /**
     * The sampling looper's shadow; its next scheduled task time is zero when nothing is queued on
     * it.
     */
    private static ShadowLooper jerkLoop() {
        return shadowOf(JerkLoop.getHandler().getLooper());
    }

    @Test
    public void watcherStartsAndStopsOnActivityResume() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the flag is stored before startJerkWatch runs.
        SharedPreferenceUtil.getInstance().getDefaultSharedPreference(app).edit()
                .putBoolean("enable_quinox_jerk_monitor", true).commit();
        JerkWatcher watcher = JerkWatcher.getInstance();

        watcher.startJerkWatch(app);
        // A non-zero time shows that starting the watcher queued sampling work; after
        // stopJerkWatch it must return to zero.
        assertFalse("samplers scheduled", jerkLoop().getNextScheduledTaskTime().isZero());
        watcher.stopJerkWatch(app);
        assertTrue(jerkLoop().getNextScheduledTaskTime().isZero());

        watcher.startJerkWatch(app);
        assertFalse(jerkLoop().getNextScheduledTaskTime().isZero());
        // On the second cycle the watcher is not stopped directly: a local broadcast with the
        // activity-resume action must stop it once the main looper delivers it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.alipay.mobile.framework.ACTIVITY_RESUME"));
        ShadowLooper.idleMainLooper();
        assertTrue("stopped by the resume broadcast", jerkLoop().getNextScheduledTaskTime().isZero());
    }

    @Test
    public void mainThreadBlockIsReportedWithSamples() {
        final JerkMonitor monitor = new JerkMonitor();
        monitor.start();
        // Posting to the main looper makes the hooks bracket a real message dispatch.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Robolectric's main looper does not call the logging printer: drive its hooks.
                monitor.onDispatchStart();
                // Five 250 ms steps make a 1250 ms dispatch; each step idles the sampling looper
                // so samplers that have fallen due run and collect CPU and stack data during the
                // stall.
                for (int i = 0; i < 5; i++) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(250));
                    jerkLoop().idle();
                }
                monitor.onDispatchEnd();
            }
        });
        ShadowLooper.idleMainLooper();
        // The monitor is stopped only after the main looper has drained, so the log holds the
        // whole stall.
        monitor.stop();

        boolean blocked = false, cpu = false, stacks = false;
        // Each flag is OR-ed over every log line, so each of the three prefixes must appear at
        // least once.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JerkMonitor")) {
            blocked |= item.msg.startsWith("main thread blocked");
            cpu |= item.msg.startsWith("cpu ticks total=");
            stacks |= item.msg.startsWith("ThreadCount:");
        }
        assertTrue(blocked);
        assertTrue(cpu);
        assertTrue(stacks);
    }

    @Test
    public void shortDispatchIsNotReported() {
        JerkMonitor monitor = new JerkMonitor();
        monitor.start();
        monitor.onDispatchStart();
        // A 900 ms dispatch is expected to produce no "main thread blocked" line.
        ShadowSystemClock.advanceBy(Duration.ofMillis(900));
        monitor.onDispatchEnd();
        // Another 900 ms passes after the dispatch has ended, and the sampling looper is idled; a
        // sampler firing now must not report the finished dispatch either.
        ShadowSystemClock.advanceBy(Duration.ofMillis(900));
        jerkLoop().idle();
        monitor.stop();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JerkMonitor")) {
            assertFalse(item.msg, item.msg.startsWith("main thread blocked"));
        }
    }

    @Test
    public void statLinesParseToTheirTicks() {
        // proc(5): field 14 is utime, 15 stime, 13 cmajflt (here 5).
        String line = "4321 (Jerk) loop) S 1 4321 4321 0 -1 4194368 120 0 5 5 87 12 0 0 20 0 1 0 100 0 0";
        // The name contains ") ", so the parser must treat the last ')' as the end of the name;
        // 4321 is the tid and "Jerk) loop" the name.
        ParsedThreadInfo thread = ProcStatParser.parseThreadStat(line);
        assertEquals(4321, thread.tid);
        assertEquals("Jerk) loop", thread.name);
        assertEquals(87, thread.utime);
        assertEquals(12, thread.stime);
        // parseProcStat reads utime and stime from the same positions in the line as the thread
        // parser.
        ParsedProcInfo proc = ProcStatParser.parseProcStat(line);
        assertEquals(87, proc.utime);
        assertEquals(12, proc.stime);

        // A line with too few fields yields null instead of throwing.
        assertEquals(null, ProcStatParser.parseThreadStat("4321 (short) S 1 2 3"));
        // The expected total sums only the first seven values, 28; the trailing 8, 9 and 10 are
        // left out of getTotalTime.
        assertEquals(1 + 2 + 3 + 4 + 5 + 6 + 7,
                new ProcStatParser().parseCpuLine("cpu  1 2 3 4 5 6 7 8 9 10").getTotalTime());
    }

    @Test
    public void cpuSamplerMeasuresThisProcess() throws Exception {
        CpuSampler sampler = new CpuSampler();
        // This first sample is the baseline that getCpuUsageSinceFirst measures from.
        sampler.doSample();
        // 300 ms of this thread's own CPU time, however busy the machine is.
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        // ThreadMXBean counts this thread's own CPU nanoseconds, so the loop ends after 300 ms of
        // CPU time however long that takes in wall time.
        long end = threads.getCurrentThreadCpuTime() + 300_000_000L;
        long spin = 0;
        while (threads.getCurrentThreadCpuTime() < end) {
            // Each iteration depends on the previous result, which keeps the loop doing real work.
            spin += Long.numberOfTrailingZeros(spin + System.nanoTime());
        }
        sampler.doSample();
        ParsedCpuUsageInfo usage = sampler.getCpuUsageSinceFirst();
        assertNotNull(usage);
        assertTrue(usage.totalCpuTime > 0);
        // procCpuTime is in /proc ticks; at the usual 100 ticks per second, 300 ms is about 30
        // ticks, so the threshold of 5 leaves a wide margin.
        assertTrue("own process found, busy for 300 ms: " + usage.procCpuTime, usage.procCpuTime > 5);
        // Index 0 is taken as the busiest thread, so the list is expected to be ordered by CPU
        // time, with this spinning thread or a busier one first.
        ParsedThreadInfo busiest = usage.threadList.get(0);
        assertTrue(busiest.utime + busiest.stime > 5);
        // Asking for the current time must find a recorded sample.
        assertNotNull(sampler.getCpuUsageAt(System.currentTimeMillis()));
    }
}
