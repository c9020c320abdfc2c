/*
 * Takes one raw snapshot of CPU counters from procfs: the first line of /proc/stat, the first stat
 * line of each numeric /proc entry, and the first stat line of each thread of the current process.
 * Directory listings go through PidFilter, which gathers numeric names into a CircularIntArray,
 * and every file is read through readFirstLine. A process or thread whose stat file is missing or
 * empty, or a process line without a "(name)" header, is skipped. No numbers are parsed here; the
 * raw lines are stored in CpuUsageInfo.
 */
package com.alipay.mobile.quinox.framemonitor.tool;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.CircularIntArray;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.CpuUsageInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.RawProcInfo;
import com.alipay.mobile.quinox.framemonitor.cpu.RawThreadInfo;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-quinox")
public final class ProcFsReader {
    /**
     * Captured once per instance; procDir compares against it to use the /proc/self path for this
     * process.
     */
    private final int myPid = android.os.Process.myPid();

    @NonNull
    public final CpuUsageInfo collectCpuUsage() {
        // Always returns a new object; if /proc/stat cannot be read, totalProcStat stays null and
        // the lists are still filled.
        CpuUsageInfo info = new CpuUsageInfo();

        //  /proc/stat
        info.totalProcStat = readFirstLine("/proc/stat");

        // /proc/2334/stat
        final CircularIntArray procIds = listProcIds();
        for (int i = 0, size = procIds.size(); i < size; ++i) {
            // A process can exit between listing and reading; its stat file is then gone,
            // readProcInfo returns null, and the process is skipped.
            RawProcInfo rawProcInfo = readProcInfo(procIds.get(i));
            if (rawProcInfo != null) {
                info.processList.add(rawProcInfo);
            }
        }

        // /proc/2334/task/59493/stat
        final CircularIntArray myThreadIds = listThreadIds(myPid);
        for (int i = 0, size = myThreadIds.size(); i < size; ++i) {
            final int tid = myThreadIds.get(i);
            RawThreadInfo rawThreadInfo = readThreadInfo(myPid, tid);
            if (rawThreadInfo != null) {
                info.myThreadList.add(rawThreadInfo);
            }
        }
        return info;
    }

    @Nullable
    private RawProcInfo readProcInfo(int pid) {
        final String procStatFileName = "/proc/" + procDir(pid) + "/stat";

        try {
            final String line = readFirstLine(procStatFileName);
            if (TextUtils.isEmpty(line)) {
                TraceLogger.i("ProcFsReader", "fail read " + procStatFileName);
                return null;
            }

            // The last ")" is used because the name may itself contain ")"; for "2334 (com.app) S
            // 1 ..." leftIndex is 4, index is 13 and exeName is "com.app".
            final int index = line.lastIndexOf(")");
            if (index == -1) {
                TraceLogger.e("ProcFsReader", "invalid " + procStatFileName + ": " + line);
                return null;
            }
            int leftIndex = line.indexOf(" (");
            // Rejects a first " (" lying two or more characters past the last ")"; any other bad
            // bounds that make substring throw are logged by the catch and give null.
            if (leftIndex == -1 || leftIndex - 2 >= index) {
                TraceLogger.e("ProcFsReader", "invalid header, " + procStatFileName + ": " + line);
                return null;
            }

            RawProcInfo proc = new RawProcInfo();
            proc.pid = pid;
            proc.exeName = line.substring(leftIndex + 2, index);
            proc.stat = line;
            return proc;
        } catch (Throwable t) {
            TraceLogger.e("ProcFsReader", "parse " + procStatFileName + " fail", t);
        }
        return null;
    }

    private RawThreadInfo readThreadInfo(int pid, int tid) {
        final String threadStatFileName = "/proc/" + procDir(pid) + "/task/" + tid + "/stat";

        try {
            final String line = readFirstLine(threadStatFileName);
            if (TextUtils.isEmpty(line)) {
                TraceLogger.i("ProcFsReader", "fail read " + threadStatFileName);
                return null;
            }

            // The thread line is stored without a header check; its name and times are split out
            // only later, by ProcStatParser.parseThreadStat.
            RawThreadInfo thread = new RawThreadInfo();
            thread.tid = tid;
            thread.stat = line;
            return thread;
        } catch (Throwable t) {
            TraceLogger.e("ProcFsReader", "parse " + threadStatFileName + " fail", t);
        }
        return null;
    }

    @NonNull
    private static CircularIntArray listProcIds() {
        // Only a starting size: addLast grows the array, so it does not cap how many pids are
        // collected.
        final int initCapacity = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 8 : 64;
        final CircularIntArray pids = new CircularIntArray(initCapacity);

        // iterate /proc/*
        new File("/proc").list(new PidFilter(pids));

        // The result of list() is ignored, as PidFilter fills pids itself; if /proc cannot be
        // listed, list() returns null and pids stays empty.
        return pids;
    }

    private CircularIntArray listThreadIds(int pid) {
        final CircularIntArray tids = new CircularIntArray(128);

        // iterate /proc/xxx/task/*
        new File("/proc/" + procDir(pid) + "/task").list(new PidFilter(tids));

        return tids;
    }

    private String procDir(int pid) {
        return myPid == pid ? "self" : String.valueOf(pid);
    }

    @Nullable
    private static String readFirstLine(String fileName) {
        BufferedReader reader = null;

        try {
            final File file = new File(fileName);
            // A missing file returns null without logging, while any other failure logs a warning
            // and also returns null.
            if (!file.exists()) {
                return null;
            }

            reader = new BufferedReader(new FileReader(file), 256);
            // Only the first line is read; it is null for an empty file, which callers treat like
            // a failed read.
            return reader.readLine();
        } catch (FileNotFoundException e) {
            return null;
        } catch (Throwable t) {
            TraceLogger.w("ProcFsReader", "fail read " + fileName);
        } finally {
            StreamUtil.closeSafely(reader);
        }
        return null;
    }

    /**
     * Collects every numeric entry name into the given array; always rejects, so list() builds no result.
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-quinox")
    private static final class PidFilter implements FilenameFilter {
        private final CircularIntArray pids;

        PidFilter(@NonNull CircularIntArray pids) {
            this.pids = pids;
        }

        @Override
        public final boolean accept(File dir, String name) {
            if (TextUtils.isEmpty(name)) return false;

            try {
                // Names such as "self" or "stat" throw here and are skipped.
                int pid = Integer.parseInt(name);
                pids.addLast(pid);
            } catch (NumberFormatException e) {
                // ignore
            }
            return false;
        }
    }
}
