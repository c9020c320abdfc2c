package com.youku.player.util;

/** Stand-in for the player SDK's log hook: the host app sets a worker that receives the SDK's log lines. */
public class LogProxy {
    private static final LogProxy INSTANCE = new LogProxy();
    private volatile LogProxyWorker worker;

    public static LogProxy getInstance() {
        return INSTANCE;
    }

    public void setProxy(LogProxyWorker worker) {
        this.worker = worker;
    }

    LogProxyWorker getProxy() {
        return worker;
    }

    public interface LogProxyWorker {
        int v(String tag, String msg);
        int v(String tag, String msg, Throwable tr);
        int d(String tag, String msg);
        int d(String tag, String msg, Throwable tr);
        int i(String tag, String msg);
        int i(String tag, String msg, Throwable tr);
        int w(String tag, String msg);
        int w(String tag, String msg, Throwable tr);
        int e(String tag, String msg);
        int e(String tag, String msg, Throwable tr);
    }
}
