package com.youku.playerservice.data;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * durationMs is in milliseconds, but getDuration returns whole seconds.
 */
@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")public class StreamSegItem {
    private String name;
    private long startTime;
    private long durationMs;
    private long size;
    private String url;
    private String md5;
    private int index;
    private String[] segmentUrls;

    public StreamSegItem(String name, long startTime, long durationMs, long size, String url, String md5, int index) {
        this.name = name;
        this.startTime = startTime;
        this.durationMs = durationMs;
        this.size = size;
        this.url = url;
        this.md5 = md5;
        this.index = index;
    }

    /**
     * Stores the array as passed, so later changes the caller makes to it also show here.
     */
    public final void setSegmentUrls(String[] urls) {
        this.segmentUrls = urls;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final long getDuration() {
        // Converts to seconds and truncates the fraction, e.g. 2999 ms gives 2 and 999 ms gives 0.
        // The int cast also overflows for durations above about 24.8 days.
        return (int)(this.durationMs / 1000.0D);
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final String[] getSegmentUrls() {
        return this.segmentUrls;
    }
}
