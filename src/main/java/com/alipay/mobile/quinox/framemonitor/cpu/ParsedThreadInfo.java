/*
 * Holds the tid, name, utime and stime that ProcStatParser.parseThreadStat takes from one task
 * stat line, which has the same layout as a process stat line.
 */
package com.alipay.mobile.quinox.framemonitor.cpu;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-quinox")
public final class ParsedThreadInfo {
    /**
     * Fields 14 and 15 of the stat line, as in ParsedProcInfo.
     */
    public long utime;
    public long stime;
    /**
     * Parsed from the text before the first " (" of the stat line.
     */
    public int tid;
    public String name;

    @Override
    public final String toString() {
        return "ParsedThreadInfo{" +
            "tid=" + tid +
            ", name='" + name + '\'' +
            ", utime=" + utime +
            ", stime=" + stime +
            '}';
    }
}
