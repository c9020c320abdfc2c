package com.alipay.mobile.quinox.framemonitor.cpu;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw contents of /proc/stat, of each process stat and of each thread stat of this process.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-quinox")
public final class CpuUsageInfo {
    /**
     * First line of /proc/stat, or null when the file could not be read.
     */
    public String totalProcStat;
    /**
     * One entry per readable /proc/<pid>/stat; unreadable or malformed processes are left out.
     */
    public final List<RawProcInfo> processList = new ArrayList<RawProcInfo>();
    /**
     * Only threads of the calling process, each holding its task stat line.
     */
    public final List<RawThreadInfo> myThreadList = new ArrayList<RawThreadInfo>();

    @Override
    public final String toString() {
        return "CpuUsageInfo{" +
            "totalProcStat='" + totalProcStat + '\'' +
            ", processList=" + processList +
            ", myThreadList=" + myThreadList +
            '}';
    }
}
