/*
 * Measures the time between named steps of a play flow using static state shared by all callers.
 * start resets the text trace and its clock. Each later mark logs the milliseconds since the
 * previous mark, appends "name:diff;" to the trace and adds the difference to totalTime. getTrace
 * returns the collected text, or an empty string before the first start.
 */
package com.youku.playerservice;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.Logger;

/**
 * 用于计算时间的类
 *
 */
@Deprecated
@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")public class TimeTrace {
    private static boolean started = false;
    private static boolean stopped = false;
    public static boolean enabled = true;
    private static StringBuffer traceLog;
    public static long startTime = 0;
    public static long lastMarkTime = 0;
    public static long pendingTime = 0;
    public static long loadTime = 0;
    public static long totalTime = 0;
    public static long delegateDelay = 0;


    /**
     * totalTime is not reset here, so it keeps summing across successive traces.
     */
    public static void start() {
        started = true;
        stopped = false;
        traceLog = new StringBuffer();
        lastMarkTime = System.currentTimeMillis();
        startTime = lastMarkTime = System.currentTimeMillis();
        delegateDelay = 0;
        Logger.d("PlayFlow_TRACE", "start trace");
    }

    public static void mark(String name) {
        if (started) {
            long now = System.currentTimeMillis();
            long diff = now - lastMarkTime;

            // Only for this step, delegateDelay is subtracted. For example, 900 ms since the last
            // mark with delegateDelay 300 records 600. start sets it to 0, so it has an effect
            // only if assigned afterwards.
            if ("DelegateStartDone".equals(name)) {
                diff = diff - delegateDelay;
            }
            traceLog.append(name + ":");
            traceLog.append(diff + ";");
            totalTime += diff;

            Logger.d("PlayFlow_TRACE", name + " : " + diff);
            lastMarkTime = now;
        } else{
            Logger.d("PlayFlow_TRACE", name + " unstarted ");
        }
    }

    public static String getTrace(){
        if(traceLog!=null){
            return traceLog.toString();
        }
        return "";
    }
}
