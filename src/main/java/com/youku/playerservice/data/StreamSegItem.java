package com.youku.playerservice.data;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Describes one segment of a stream: its name, byte size, video and audio durations in
 * milliseconds, playback and RTMP addresses, an int ad field, and an optional array of sub-URLs
 * set after construction.
 */
@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")public class StreamSegItem {
    private String name;
    private long size;
    private long durationMs;
    private long audioDurationMs;
    private String url;
    private String rtmpUrl;
    private int ad;
    /**
     * Null until setSegmentUrls is called. The getter returns this same array, not a copy.
     */
    private String[] segmentUrls;

    public StreamSegItem(String name, long size, long durationMs, long audioDurationMs, String url, String rtmpUrl, int ad) {
        this.name = name;
        this.size = size;
        this.durationMs = durationMs;
        this.audioDurationMs = audioDurationMs;
        this.url = url;
        this.rtmpUrl = rtmpUrl;
        this.ad = ad;
    }

    public final void setSegmentUrls(String[] urls) {
        this.segmentUrls = urls;
    }

    public final long getSize() {
        return this.size;
    }

    /**
     * Converts the stored milliseconds to whole seconds by truncating. For example, 2500 ms
     * becomes 2.5, is cast to int 2, and is then widened to long.
     */
    public final long getDuration() {
        return (int)(this.durationMs / 1000.0D);
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getRtmpUrl() {
        return this.rtmpUrl;
    }

    public final String[] getSegmentUrls() {
        return this.segmentUrls;
    }
}
