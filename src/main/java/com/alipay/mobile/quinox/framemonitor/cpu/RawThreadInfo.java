/*
 * Keeps a thread id with the unparsed first line of its /proc task stat file, as
 * ProcFsReader.readThreadInfo builds it.
 */
package com.alipay.mobile.quinox.framemonitor.cpu;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-quinox")
public final class RawThreadInfo {
    public int tid;
    public String stat;

    @Override
    public final String toString() {
        return "RawThreadInfo{" +
            "tid=" + tid +
            ", stat='" + stat + '\'' +
            '}';
    }
}
