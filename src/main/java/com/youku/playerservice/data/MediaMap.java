package com.youku.playerservice.data;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a stream's stream_type (or the media type "audio") from the video-info server to its
 * quality code: 5 economy, 2 standard, 1 high, 0 super, 4 1080p, 9 audio, 99 Dolby. A stream
 * whose type is not listed here is skipped.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class MediaMap {
    private static final String DOLBY_TYPE = "dolby_hd3v2";
    private static final Map<String, MediaFormat> FORMATS = new HashMap<>();

    static {
        // Several types share a code, such as sd and sd_h265 both at 2; h265 tells them apart.
        add(new MediaFormat("ld", 5, false, 0));
        add(new MediaFormat("sd", 2, false, 0));
        add(new MediaFormat("hd", 1, false, 0));
        add(new MediaFormat("hd2", 0, false, 0));
        add(new MediaFormat("hd3", 4, false, 0));
        add(new MediaFormat("sd_h265", 2, true, 0));
        add(new MediaFormat("hd_h265", 1, true, 0));
        add(new MediaFormat("hd2_h265", 0, true, 0));
        add(new MediaFormat("hd3_h265", 4, true, 0));
        add(new MediaFormat("audio", 9, false, 0));
        // The key is dolby_hd3v2_atmos. getDolbyType returns the family name without "_atmos",
        // which has no entry of its own.
        add(new MediaFormat(DOLBY_TYPE + "_atmos", 99, false, 0));
    }

    private static void add(MediaFormat format) {
        // Keyed by name, so a second format with the same name replaces the first.
        FORMATS.put(format.name, format);
    }

    public static MediaFormat getMediaFormat(String type) {
        // Null and unlisted types both give null.
        return type == null ? null : FORMATS.get(type);
    }

    /** The Dolby stream family asked for when the Dolby switch is on. */
    public static String getDolbyType() {
        return DOLBY_TYPE;
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public static class MediaFormat {
        public final String name;
        public final int format;
        public final boolean h265;
        /** Picture code 0, 1 or 2 (see SdkVideoInfo.getVrType), 0 for flat video. */
        public final int width;

        MediaFormat(String name, int format, boolean h265, int width) {
            this.name = name;
            this.format = format;
            this.h265 = h265;
            this.width = width;
        }
    }
}
