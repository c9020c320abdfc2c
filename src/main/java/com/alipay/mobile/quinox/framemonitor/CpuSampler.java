/*
 * Samples CPU usage every 222 ms on the sampler loop and keeps recent snapshots keyed by
 * wall-clock time, then answers queries by diffing two snapshots. doSample fills the shared
 * samples map and records the first snapshot after construction or reset as a baseline.
 * getCpuUsageAt diffs the two samples that bracket a timestamp, and getCpuUsageSinceFirst diffs
 * the baseline against the newest sample. diffSnapshots parses the raw stat text of both snapshots
 * and combines a total CPU delta, this app's own CPU delta, and per-process and per-thread deltas
 * ranked by cost.
 */
package com.alipay.mobile.quinox.framemonitor;

import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.CpuUsageInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedCpuUsageInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedCpuInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedProcInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedThreadInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.RawProcInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.RawThreadInfo;
import com.alipay.mobile.quinox.framemonitor.tool.LruMap;
import com.alipay.mobile.quinox.framemonitor.tool.ProcFsReader;
import com.alipay.mobile.quinox.framemonitor.tool.ProcStatParser;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-quinox")
public final class CpuSampler extends PeriodicSampler {

    private final ProcFsReader cpuReader;
    /**
     * Keys are System.currentTimeMillis() at capture, so a second sample in the same millisecond
     * replaces the first; every access synchronizes on this map because doSample and the query
     * methods may run on different threads.
     */
    private final LinkedHashMap<Long, CpuUsageInfo> samples;
    /**
     * Kept apart from samples so the since-first diff does not depend on the baseline still being
     * in the map.
     */
    private Pair<Long,CpuUsageInfo> firstSample;

    public CpuSampler() {
        super(222);
        cpuReader = new ProcFsReader();
        samples = new LruMap<>(10);
    }

    /**
     * The next doSample becomes the new baseline; until two samples exist after that,
     * getCpuUsageSinceFirst returns null.
     */
    public final void resetBaseline() {
        firstSample = null;
    }

    @Override
    protected final void doSample() {
        // Throwable is caught here because an exception escaping doSample would skip the re-post
        // in PeriodicSampler's task and end sampling.
        try {
            CpuUsageInfo usage = cpuReader.collectCpuUsage();
            long now = System.currentTimeMillis();
            if (firstSample == null) {
                firstSample = Pair.create(now, usage);
            }
            synchronized (samples) {
                samples.put(now, usage);
            }
        } catch (Throwable e) {
            TraceLogger.e("CpuSampler", "fail do cpu sample", e);
        }
    }

    /**
     * 获取指定时间点的CPU占用信息
     */
    @Nullable
    public final ParsedCpuUsageInfo getCpuUsageAt(final long timestamp) {
        // Entries are copied out under the lock so sorting and diffing run without holding it;
        // fewer than two gives null because a difference needs a pair.
        Map.Entry<Long, CpuUsageInfo>[] sampleArray;
        synchronized (samples) {
            sampleArray = samples.entrySet().toArray(new Map.Entry[0]);
        }
        if (sampleArray.length < 2) {
            return null;
        }

        // ensure sort
        Arrays.sort(sampleArray, new Comparator<Map.Entry<Long, CpuUsageInfo>>() {
            @Override
            public int compare(Map.Entry<Long, CpuUsageInfo> a, Map.Entry<Long, CpuUsageInfo> b) {
                return a.getKey().compareTo(b.getKey());
            }
        });

        // find nearest sample
        int i = -1;
        // Scans newest to oldest for the last sample at or before timestamp. With keys 100, 322,
        // 544: timestamp 400 stops at i=1 and diffs 100 to 322; 600 stops at i=2 and diffs 322 to
        // 544; 50 finds nothing and ends at -1.
        for (i=sampleArray.length-1; i>=0; i--) {
            if (timestamp >= sampleArray[i].getKey()) {
                break;
            }
        }
        // Both cases fall back to the oldest pair, indexes 0 and 1, since index i-1 must exist.
        if (i <= 0) {
            //
            // -1 : nothing < timestamp
            //  0 : 0 is the oldest
            //
            i = 1;
        }
        Map.Entry<Long, CpuUsageInfo> nearestBefore = sampleArray[i - 1];
        Map.Entry<Long, CpuUsageInfo> nearest = sampleArray[i];

        // diff (timestamp -> nearest)
        return diffSnapshots(nearestBefore.getValue(), nearest.getValue());
    }

    /**
     * 计算最近一次采样相对首次采样的CPU消耗
     */
    @Nullable
    public final ParsedCpuUsageInfo getCpuUsageSinceFirst() {
        // The last value in the map's iteration order is taken as the newest; the size is read
        // under the same lock only for the log line.
        CpuUsageInfo latest = null;
        int sampleSize = 0;
        synchronized (samples) {
            for (CpuUsageInfo sample : samples.values()) {
                latest = sample;
            }
            sampleSize = samples.size();
        }
        // Identity check: if the newest snapshot is the baseline object itself, only one sample
        // exists since the baseline and null is returned.
        if (latest != null && firstSample != null && firstSample.second != latest) {
            return diffSnapshots(firstSample.second, latest);
        }
        TraceLogger.i("CpuSampler", "not enough sample, size = " + sampleSize);
        return null;
    }

    @Nullable
    @SuppressWarnings("SuspiciousMethodCalls")
    private static ParsedCpuUsageInfo diffSnapshots(@NonNull CpuUsageInfo before, @NonNull CpuUsageInfo after) {
        ProcStatParser statParser = new ProcStatParser();

        // CPU
        ParsedCpuInfo cpuBefore = statParser.parseCpuLine(before.totalProcStat);
        ParsedCpuInfo cpuAfter = statParser.parseCpuLine(after.totalProcStat);
        // Total CPU time is the difference of getTotalTime() of the two total stat lines; if
        // either line fails to parse it stays 0.
        long cpuTime = 0;
        if (cpuAfter == null || cpuBefore == null) {
            cpuTime = 0;
        } else {
            cpuTime = cpuAfter.getTotalTime() - cpuBefore.getTotalTime();
        }

        // Processes
        List<ParsedProcInfo> processes = diffProcesses(before, after);
        // Threads
        List<ParsedThreadInfo> threads = diffThreads(before, after);

        // This app's time is utime+stime of the entry whose pid matches this process in the
        // process diff; it stays 0 if the pid is absent or did not run.
        int currentPid = android.os.Process.myPid();
        long appCpuTime = 0;
        for (ParsedProcInfo p : processes) {
            if (p.pid == currentPid) {
                appCpuTime = p.utime + p.stime;
                break;
            }
        }
        // Floored to 1, so ParsedCpuUsageInfo never receives a zero app time even when none was
        // measured.
        if (appCpuTime == 0) {
            appCpuTime = 1;
        }

        ParsedCpuUsageInfo result = new ParsedCpuUsageInfo(cpuTime, appCpuTime);
        if (!processes.isEmpty())
            result.processList.addAll(processes);
        if (!threads.isEmpty())
            result.threadList.addAll(threads);
        return result;
    }

    /** 当前进程内线程的 CPU 消耗排行 */
    @NonNull
    @SuppressWarnings("SuspiciousMethodCalls")
    private static List<ParsedThreadInfo> diffThreads(@NonNull CpuUsageInfo before, @NonNull CpuUsageInfo after) {
        // Either side empty gives an empty list instead of reporting every thread's cumulative
        // time as its delta.
        if (before.myThreadList.isEmpty() || after.myThreadList.isEmpty()) {
            return Collections.emptyList();
        }
        // Each raw stat is parsed into a map by tid; unparsable entries are dropped and a repeated
        // tid keeps the last one parsed.
        SparseArray<ParsedThreadInfo> beforeByTid = new SparseArray<>(before.myThreadList.size());
        for (RawThreadInfo t : before.myThreadList) {
            ParsedThreadInfo p = ProcStatParser.parseThreadStat(t.stat);
            if (p != null) {
                beforeByTid.put(p.tid, p);
            }
        }
        SparseArray<ParsedThreadInfo> afterByTid = new SparseArray<>(after.myThreadList.size());
        for (RawThreadInfo t : after.myThreadList) {
            ParsedThreadInfo p = ProcStatParser.parseThreadStat(t.stat);
            if (p != null) {
                afterByTid.put(p.tid, p);
            }
        }

        // Only threads in the after snapshot are reported, so threads that exited in between are
        // left out; SparseArray yields them in ascending tid order.
        int size = afterByTid.size();
        List<ParsedThreadInfo> result = new ArrayList<>(size);
        for (int idx = 0; idx<size; idx++) {
            ParsedThreadInfo threadAfter = afterByTid.valueAt(idx);
            ParsedThreadInfo threadBefore = beforeByTid.get(threadAfter.tid);
            if (threadBefore != null && threadAfter.tid != threadBefore.tid) {
                // 线程列表发生变更，忽略
                continue;
            }

            ParsedThreadInfo p = new ParsedThreadInfo();
            p.tid = threadAfter.tid;
            p.name = threadAfter.name;
            // A thread started between the snapshots has no earlier entry, so its whole cumulative
            // time counts as the delta.
            if (threadBefore == null) {
                p.stime = threadAfter.stime;
                p.utime = threadAfter.utime;
            } else {
                // Example: utime 50 to 80 and stime 10 to 15 give utime 30 and stime 5, ranked by
                // 35.
                p.stime = threadAfter.stime - threadBefore.stime;
                p.utime = threadAfter.utime - threadBefore.utime;
            }
            result.add(p);
        }

        // Descending by utime+stime: returning 1 when b is larger puts b first; the sort is
        // stable, so ties keep ascending tid order.
        Collections.sort(result, new Comparator<ParsedThreadInfo>() {
            @Override
            public int compare(ParsedThreadInfo a, ParsedThreadInfo b) {
                long pa = a.utime + a.stime;
                long pb = b.utime + b.stime;
                if (pb > pa) {
                    return 1;
                } else if (pb == pa) {
                    return 0;
                }
                return -1;
            }
        });

        return result;
    }

    /** 系统内进程的 CPU 消耗排行 */
    @NonNull
    @SuppressWarnings("SuspiciousMethodCalls")
    private static List<ParsedProcInfo> diffProcesses(@NonNull CpuUsageInfo before, @NonNull CpuUsageInfo after) {
        // Same steps as diffThreads, keyed by pid over the process snapshots: empty input gives an
        // empty list, unparsable entries are dropped, ended processes are omitted and new ones
        // count their full cumulative time.
        if (before.processList.isEmpty() || after.processList.isEmpty()) {
            return Collections.emptyList();
        }
        SparseArray<ParsedProcInfo> beforeByPid = new SparseArray<>(before.processList.size());
        for (RawProcInfo t : before.processList) {
            ParsedProcInfo p = ProcStatParser.parseProcStat(t.stat);
            if (p != null) {
                beforeByPid.put(p.pid, p);
            }
        }
        SparseArray<ParsedProcInfo> afterByPid = new SparseArray<>(after.processList.size());
        for (RawProcInfo t : after.processList) {
            ParsedProcInfo p = ProcStatParser.parseProcStat(t.stat);
            if (p != null) {
                afterByPid.put(p.pid, p);
            }
        }

        int size = afterByPid.size();
        List<ParsedProcInfo> result = new ArrayList<>(size);
        for (int idx = 0; idx<size; idx++) {
            ParsedProcInfo procAfter = afterByPid.valueAt(idx);
            ParsedProcInfo procBefore = beforeByPid.get(procAfter.pid);
            if (procBefore != null && procAfter.pid != procBefore.pid) {
                // 进程列表发生变更，忽略
                continue;
            }

            ParsedProcInfo p = new ParsedProcInfo();
            p.pid = procAfter.pid;
            p.name = procAfter.name;
            if (procBefore == null) {
                p.stime = procAfter.stime;
                p.utime = procAfter.utime;
            } else {
                p.stime = procAfter.stime - procBefore.stime;
                p.utime = procAfter.utime - procBefore.utime;
            }
            result.add(p);
        }

        // Costliest process first; ties keep ascending pid order from the SparseArray because
        // Collections.sort is stable.
        Collections.sort(result, new Comparator<ParsedProcInfo>() {
            @Override
            public int compare(ParsedProcInfo a, ParsedProcInfo b) {
                long pa = a.utime + a.stime;
                long pb = b.utime + b.stime;
                if (pb > pa) {
                    return 1;
                } else if (pb == pa) {
                    return 0;
                }
                return -1;
            }
        });

        return result;
    }
}
