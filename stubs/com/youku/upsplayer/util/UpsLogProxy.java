package com.youku.upsplayer.util;

/** Stand-in for the video-info client's log hook: the host app sets a worker that receives its log lines. */
public class UpsLogProxy {
    private static final UpsLogProxy INSTANCE = new UpsLogProxy();
    private volatile UpsLogWorker worker;

    public static UpsLogProxy getInstance() {
        return INSTANCE;
    }

    public void setProxy(UpsLogWorker worker) {
        this.worker = worker;
    }

    public interface UpsLogWorker {
        void d(String tag, String msg);

        void e(String tag, String msg);
    }
}
