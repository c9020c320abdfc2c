/*
 * Holds the seven leading counters of the aggregate "cpu" line of /proc/stat, as
 * ProcStatParser.parseCpuLine fills them, and sums them into one total.
 */
package com.alipay.mobile.quinox.framemonitor.cpu;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-quinox")
public final class ParsedCpuInfo {
    public long utime;
    public long ntime;
    public long stime;
    public long itime;
    public long iowtime;
    public long irtime;
    public long sirqtime;

    /**
     * Adds all seven counters, idle itime and iowtime included, so the result is elapsed CPU time
     * and not busy time alone.
     */
    public final long getTotalTime() {
        return utime + ntime + stime + itime + iowtime + irtime + sirqtime;
    }

    @Override
    public final String toString() {
        return "ParsedCpuInfo{" +
            "utime=" + utime +
            ", ntime=" + ntime +
            ", stime=" + stime +
            ", itime=" + itime +
            ", iowtime=" + iowtime +
            ", irtime=" + irtime +
            ", sirqtime=" + sirqtime +
            '}';
    }


}
