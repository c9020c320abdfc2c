/*
 * Holds the pid, name, utime and stime that ProcStatParser.parseProcStat takes from one process
 * stat line; utime and stime are fields 14 and 15 of that line.
 */
package com.alipay.mobile.quinox.framemonitor.cpu;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-quinox")
public final class ParsedProcInfo {
    public long utime;
    public long stime;
    public int pid;
    public String name;

    @Override
    public final String toString() {
        return "ParsedProcInfo{" +
            "pid=" + pid +
            ", name='" + name + '\'' +
            ", utime=" + utime +
            ", stime=" + stime +
            '}';
    }
}
