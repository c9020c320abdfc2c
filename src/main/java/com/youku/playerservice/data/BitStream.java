/*
 * Holds the description of one encoded stream: logo, width, bitrate, format, container, codec
 * flag, duration and size. It also holds an optional audio language, subtitle language, playlist
 * address and segment list, which are set after construction. Each getter returns its stored value
 * unchanged.
 */
package com.youku.playerservice.data;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

/**
 * The constructor sets the stream description; audioLang, subtitleLang, m3u8Url and segments stay
 * null until their setters are called.
 */
@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")public class BitStream {
    private String logo;
    private int width;
    private int bitrate;
    private String format;
    private String container;
    private boolean h265;
    /**
     * Duration is an int of milliseconds, which caps it at 2147483647 ms, about 24.8 days, while
     * size uses a long.
     */
    private int durationMs;
    private long size;
    private String audioLang;
    private String subtitleLang;
    /**
     * Written but never read, like subtitleLang.
     */
    private String m3u8Url;
    private List<StreamSegItem> segments;

    /**
     * Duration and size are stored as given, with no unit conversion.
     */
    public BitStream(String logo, int width, int bitrate, String format, String container, boolean h265, int durationMs, long size) {
        this.logo = logo;
        this.width = width;
        this.bitrate = bitrate;
        this.format = format;
        this.container = container;
        this.h265 = h265;
        this.durationMs = durationMs;
        this.size = size;
    }

    public final String getLogo() {
        return logo;
    }

    public final int getBitrate() {
        return bitrate;
    }

    public final int getWidth() {
        return width;
    }

    public final long getSize() {
        return size;
    }

    /**
     * Returns milliseconds exactly as given to the constructor, with no conversion;
     * StreamSegItem.getDuration, by contrast, returns seconds.
     */
    public final int getDurationMs() {
        return durationMs;
    }

    public final String getAudioLang() {
        return audioLang;
    }

    public final void setAudioLang(String audioLang) {
        this.audioLang = audioLang;
    }

    public final boolean isH265() {
        return h265;
    }

    /**
     * Returns the stored reference itself, so the caller and this object share the same list.
     */
    public final List<StreamSegItem> getSegments() {
        return segments;
    }

    public final void setSegments(List<StreamSegItem> segments) {
        this.segments = segments;
    }

    public final void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public final void setSubtitleLang(String subtitleLang) {
        this.subtitleLang = subtitleLang;
    }

}
