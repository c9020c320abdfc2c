/*
 * Gives every caller the same Handler, bound to one background HandlerThread that starts when the
 * class is initialized and is never quit, so posted work runs one task at a time on that thread.
 */
package com.alipay.mobile.quinox.framemonitor.tool;

import android.os.Handler;
import android.os.HandlerThread;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-quinox")
public final class JerkLoop {

    private static HandlerHolder handlerHolder = new HandlerHolder("quinox-jerk-loop");

    public static Handler getHandler() {
        return handlerHolder.getHandler();
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-quinox")
    private static final class HandlerHolder {

        private Handler handler = null;

        public HandlerHolder(String name) {
            HandlerThread t = new HandlerThread("Monitor-" + name);
            t.start();
            // HandlerThread.getLooper waits until the started thread has prepared its looper, so
            // handler is set before the constructor returns.
            handler = new Handler(t.getLooper());
        }

        public final Handler getHandler() {
            return handler;
        }
    }

}
