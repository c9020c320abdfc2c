/*
 * Keeps error texts by integer code in a shared map and turns quality levels into video-format
 * names through TrackUtil.getDefinitionName. Several of the format methods are aliases of one
 * another.
 */
package com.youku.playerservice.util;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.TrackUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Names used in statistics: error texts by code (writable, the player adds the native detail for
 * 14000) and the video-format name of a quality code ("-1" when the code has none).
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class MappingTable {
    /**
     * A ConcurrentHashMap, so writers going through getTable and readers need no locking. It
     * rejects null keys and null values.
     */
    private static final Map<Integer, String> TABLE = new ConcurrentHashMap<>();

    static {
        TABLE.put(20400, "network error while playing");
        TABLE.put(20500, "server error while playing");
        TABLE.put(28001, "no playable stream in the video info");
        TABLE.put(28002, "ckey generation failed");
    }

    /**
     * Returns the live map, not a copy, so a put made on it changes what getErrorMsg returns.
     */
    public static Map<Integer, String> getTable() {
        return TABLE;
    }

    public static String getErrorMsg(int code) {
        String msg = TABLE.get(code);
        // An unknown code gives an empty string, never null.
        return msg == null ? "" : msg;
    }

    /**
     * Passes null as the second argument, where getVideoFormat(SdkVideoInfo) passes the info's
     * Dolby stream type.
     */
    public static String qualityToFormat(int quality) {
        return TrackUtil.getDefinitionName(quality, null);
    }

    public static String getVideoFormat(int quality) {
        return qualityToFormat(quality);
    }

    public static String getVideoFormatByQuality(int quality) {
        return qualityToFormat(quality);
    }

    public static String getVideoFormat(SdkVideoInfo info) {
        return TrackUtil.getDefinitionName(info.getQualityLevel(), info.getDolbyStreamType());
    }

    public static String videoInfoToFormat(SdkVideoInfo info) {
        return getVideoFormat(info);
    }
}
