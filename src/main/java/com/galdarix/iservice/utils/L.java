/*
 * Every logging method first checks isDebug, then builds its tag through generateTag and hands it
 * to android.util.Log. With isDebug false nothing is logged and no stack is walked.
 */
package com.galdarix.iservice.utils;

import android.util.Log;

import java.util.Locale;

/**
 * Simple logger utility that tags each message with the calling method, class, line and thread.
 */
public class L {
    // 为false时，关闭L的所有log
    private static boolean isDebug = true;

    private static String generateTag() {
        // Frame 0 is generateTag and frame 1 the d or e method, so index 2 is their caller.
        // Calling generateTag from anywhere else would name the wrong frame.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String callingClass = caller.getClassName();
        String[] callClasses = callingClass.split("\\.");
        int length = callClasses.length;
        if (length > 0) {
            // Keep the last dotted segment, then cut at $, e.g. a.b.Foo$1 becomes Foo$1 and then
            // Foo.
            callingClass = callClasses[length - 1];
        }
        String callingClassSimple = callingClass;
        if (callingClass.contains("$")) {
            callClasses = callingClass.split("\\$");
            callingClassSimple = callClasses[0];
        }
        return String.format(Locale.CHINA, "l_log:%s(%s.java:%d) %s", caller.getMethodName(),
                callingClassSimple, caller.getLineNumber(), Thread.currentThread().getName());
    }

    public static void d(String message) {
        if (!isDebug) return;
        String tag = generateTag();
        Log.d(tag, message);
    }

    public static void d(String message, Throwable tr) {
        if (!isDebug) return;
        String tag = generateTag();

        Log.d(tag, message, tr);
    }

    public static void e(String message) {
        if (!isDebug) return;
        String tag = generateTag();

        Log.e(tag, message);
    }

    public static void e(String message, Throwable tr) {
        if (!isDebug) return;
        String tag = generateTag();

        Log.e(tag, message, tr);
    }
}
