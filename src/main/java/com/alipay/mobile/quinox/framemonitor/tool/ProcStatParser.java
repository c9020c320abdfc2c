package com.alipay.mobile.quinox.framemonitor.tool;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedCpuInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedProcInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.ParsedThreadInfo;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-quinox")
public final class ProcStatParser {
    /**
     * 1st word: 'cpu '
     * 2nd word: {utime} user: normal processes executing in user mode
     * 3rd word: {nice} ntime: niced processes executing in user mode
     * 4th word: {system} stime: processes executing in kernel mode
     * 5th word: {idle} itime: twiddling thumbs
     * 6th word: {iowait} iowtime: In a word, iowait stands for waiting for I/O to complete
     * 7th word: {irq} irtime: servicing interrupts
     * 8th word: {softirq} sirqtime: servicing softirq
     * 9th word: {steal}  steal time - time spent in other OS when running in a virtualized environment
     * 10th word: {guest}  guest time - time spent running a virtual CPU for guest OS.
     */
    private Pattern cpuLinePattern = Pattern.compile("^cpu  (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+)");

    @Nullable
    public final ParsedCpuInfo parseCpuLine(String cpuLine) {
        // Null or empty input gives null without logging.
        if (TextUtils.isEmpty(cpuLine)) return null;

        try {
            Matcher m = cpuLinePattern.matcher(cpuLine);
            if (m.find()) {
                ParsedCpuInfo info = new ParsedCpuInfo();
                info.utime = Long.parseLong(m.group(1));
                info.ntime = Long.parseLong(m.group(2));
                info.stime = Long.parseLong(m.group(3));
                info.itime = Long.parseLong(m.group(4));
                info.iowtime = Long.parseLong(m.group(5));
                info.irtime = Long.parseLong(m.group(6));
                info.sirqtime = Long.parseLong(m.group(7));
                return info;
            }
        } catch (Throwable t) {
            TraceLogger.w("ProcStatParser", "fail parse " + cpuLine);
        }
        return null;
    }

    public static ParsedProcInfo parseProcStat(String statLine) {
        try {
            if (TextUtils.isEmpty(statLine)) return null;

            // Last ")" is searched because the name inside the parentheses may contain ")".
            int index = statLine.lastIndexOf(")");
            if (index == -1) return null;

            // Splits on " (": fields[0] is the pid, fields[1] the name. A name containing " ("
            // yields only part of the name in fields[1].
            String[] fields = statLine.substring(0, index).split(" \\(");
            if (fields.length < 2) return null;

            // Text after ")" begins with a space, so items[0] is empty and items[n] is the n-th
            // field after the name. Example: " S 1 2 ..." gives items[1] = "S".
            String[] items = statLine.substring(index + 1).split(" ");
            // At least 14 items are required so that items[13] exists.
            if (items.length < 14) return null;

            ParsedProcInfo stat = new ParsedProcInfo();
            stat.pid = Integer.parseInt(fields[0]);
            stat.name = fields[1];
            stat.utime = Long.parseLong(items[12]);
            stat.stime = Long.parseLong(items[13]);
            return stat;
        } catch (Throwable t) {
            TraceLogger.e("ProcStatParser", "fail parse " + statLine, t);
        }
        return null;
    }

    public static ParsedThreadInfo parseThreadStat(String statLine) {
        try {
            if (TextUtils.isEmpty(statLine)) return null;

            int index = statLine.lastIndexOf(")");
            if (index == -1) return null;

            String[] fields = statLine.substring(0, index).split(" \\(");
            if (fields.length < 2) return null;

            String[] items = statLine.substring(index + 1).split(" ");
            // At least 14 items are required so that items[13] exists.
            if (items.length < 14) return null;

            ParsedThreadInfo stat = new ParsedThreadInfo();
            stat.tid = Integer.parseInt(fields[0]);
            stat.name = fields[1];
            stat.stime = Long.parseLong(items[13]);
            stat.utime = Long.parseLong(items[12]);
            return stat;
        } catch (Throwable t) {
            TraceLogger.e("ProcStatParser", "fail parse " + statLine, t);
        }
        return null;
    }

}
