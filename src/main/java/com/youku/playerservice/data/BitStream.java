package com.youku.playerservice.data;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

/**
 * The constructor sets the stream description; url, backupUrl, drmKey and segments stay null until
 * their setters are called.
 */
@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")public class BitStream {
    private String streamId;
    private int width;
    private int bitrate;
    private String format;
    private String container;
    private boolean encrypted;
    private int segmentCount;
    private long duration;
    private String url;
    private String backupUrl;
    /**
     * Can be written but not read in the shown code, like backupUrl.
     */
    private String drmKey;
    private List<StreamSegItem> segments;

    /**
     * Duration is stored as given, with no unit conversion.
     */
    public BitStream(String streamId, int width, int bitrate, String format, String container, boolean encrypted, int segmentCount, long duration) {
        this.streamId = streamId;
        this.width = width;
        this.bitrate = bitrate;
        this.format = format;
        this.container = container;
        this.encrypted = encrypted;
        this.segmentCount = segmentCount;
        this.duration = duration;
    }

    public final String getStreamId() {
        return streamId;
    }

    public final int getBitrate() {
        return bitrate;
    }

    public final int getWidth() {
        return width;
    }

    public final long getDuration() {
        return duration;
    }

    public final int getSegmentCount() {
        return segmentCount;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final boolean isEncrypted() {
        return encrypted;
    }

    /**
     * Returns the stored list itself, so changes made by callers affect this stream; it is null
     * until setSegments is called.
     */
    public final List<StreamSegItem> getSegments() {
        return segments;
    }

    public final void setSegments(List<StreamSegItem> segments) {
        this.segments = segments;
    }

    public final void setDrmKey(String drmKey) {
        this.drmKey = drmKey;
    }

    public final void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

}
