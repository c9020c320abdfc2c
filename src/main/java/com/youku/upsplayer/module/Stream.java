/*
 * One element of VideoInfo.stream. It holds its Segs array, type, language, DRM and URL strings,
 * int durations, a long size and a nested StreamExt of two strings and a boxed skip count, with no
 * methods.
 */
package com.youku.upsplayer.module;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class Stream {
    public Segs[] segs;
    public String media_type;
    public String stream_type;
    public String logo;
    public String m3u8_url;
    public String audio_lang;
    public String subtitle_lang;
    public String drm_type;
    public String encryptR_server;
    public int milliseconds_audio;
    public int milliseconds_video;
    public long size;
    public StreamExt stream_ext;

    public static class StreamExt {
        public String copyright_key;
        public String chinaDrmExtInf;
        /**
         * Boxed, so unlike the primitive fields it can hold null.
         */
        public Integer skipCnt;
    }
}
