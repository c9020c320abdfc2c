/*
 * Pairs a total CPU time and a process CPU time, which are fixed at construction, with mutable
 * lists of parsed per-process and per-thread entries for the same sample.
 */
package com.alipay.mobile.quinox.framemonitor.cpu;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.List;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-quinox")
public final class ParsedCpuUsageInfo {
    public final long totalCpuTime;
    public final long procCpuTime;
    public final List<ParsedProcInfo> processList = new ArrayList<ParsedProcInfo>();
    public final List<ParsedThreadInfo> threadList = new ArrayList<ParsedThreadInfo>();

    public ParsedCpuUsageInfo(long totalCpuTime, long procCpuTime) {
        this.totalCpuTime = totalCpuTime;
        this.procCpuTime = procCpuTime;
    }

    @Override
    public final String toString() {
        // Only the two lists are printed; totalCpuTime and procCpuTime are left out of the string.
        return "ParsedCpuUsageInfo{" +
            "processList=" + processList +
            ", threadList=" + threadList +
            '}';
    }
}
