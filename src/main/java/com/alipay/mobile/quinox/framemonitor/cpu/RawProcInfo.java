/*
 * Keeps one process's pid, the name cut from its stat line, and that unparsed first stat line, as
 * ProcFsReader.readProcInfo builds it.
 */
package com.alipay.mobile.quinox.framemonitor.cpu;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-quinox")
public final class RawProcInfo {
    public int pid;
    public String exeName;
    public String stat;

    @Override
    public final String toString() {
        return "RawProcInfo{" +
            "pid=" + pid +
            ", exeName='" + exeName + '\'' +
            ", stat='" + stat + '\'' +
            '}';
    }
}
