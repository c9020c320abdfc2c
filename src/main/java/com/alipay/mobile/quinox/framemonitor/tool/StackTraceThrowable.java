/*
 * Wraps a given stack trace array in a Throwable whose message is the tag, so throwable logging
 * prints those frames instead of the frames where it was built.
 */
package com.alipay.mobile.quinox.framemonitor.tool;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-quinox")
public final class StackTraceThrowable extends Throwable {

    public StackTraceThrowable(String tag, StackTraceElement[] stackTrace) {
        super(tag);
        setStackTrace(stackTrace);
    }
}
