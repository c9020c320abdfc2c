/*
 * Static helpers that turn an SdkVideoInfo and integer quality codes into the codec, definition
 * and decoding-type values used in player monitoring data, plus a debug dump of one such report.
 * The two codec helpers test the selected stream's H.265 flag. Both fall back to H.264 when the
 * info or the stream is absent. logStatistics prints the base fields, the statistics fields and
 * both extension maps through toKeyValueString, then returns true.
 */
package com.youku.playerservice.statistics;

import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.Logger;
import com.youku.playerservice.data.SdkVideoInfo;

import java.util.Iterator;
import java.util.Map;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class TrackUtil
{
  public static MotuVideoCode getVideoCode(SdkVideoInfo sdkVideoInfo)
  {
    // A null info or a missing selected stream counts as H.264, so callers always get a codec,
    // even before a stream is chosen.
    if ((sdkVideoInfo != null) && (sdkVideoInfo.getSelectedStream() != null) && (sdkVideoInfo.getSelectedStream().isH265())) {
      return MotuVideoCode.HEVC;
    }
    return MotuVideoCode.H264;
  }
  
  public static String getVideoCodeName(SdkVideoInfo sdkVideoInfo)
  {
    // This makes the same test as getVideoCode, but returns a label string instead of the enum
    // constant.
    if ((sdkVideoInfo != null) && (sdkVideoInfo.getSelectedStream() != null) && (sdkVideoInfo.getSelectedStream().isH265())) {
      return "HEVC";
    }
    return "H264";
  }
  
  public static String getDefinitionName(int quality, String streamType)
  {
    // Code 3 and any unlisted code map to "-1". Code 99 takes its label from streamType instead
    // of a fixed table entry.
    switch (quality)
    {
    case 3: 
    default: 
      return "-1";
    case 0: 
      return "超清";
    case 1: 
      return "高清";
    case 2: 
      return "标清";
    case 4: 
      return "1080P";
    case 5: 
      return "省流";
    case 99: 
      return parseSuffix(streamType);
    }
  }
  
  // Returns the part after the "hd3v2" marker
  private static String parseSuffix(String streamType)
  {
    // Empty or null input, or input without "hd3v2", returns null. Otherwise the result is the
    // text after the first "hd3v2" in the string, e.g. "xhd3v2abc" gives "abc".
    String suffix = null;
    if (!TextUtils.isEmpty(streamType))
    {
      // The marker has no regex metacharacters, so split matches it literally.
      String[] parts = streamType.split("hd3v2");
      suffix = null;
      // split drops trailing empty strings. For example, "abchd3v2" yields one part, so the result
      // stays null, just as when the marker is absent.
      if (parts.length > 1) {
        suffix = parts[1];
      }
    }
    return suffix;
  }
  
  public static String getDecodingTypeCode(SdkVideoInfo sdkVideoInfo)
  {
    // The reported code is the enum ordinal as text, so reordering the DecodingType constants
    // changes the value sent. A null info reports software decoding.
    return ((sdkVideoInfo != null) && (sdkVideoInfo.isHardwareDecode()) ? DecodingType.HARDWARE : DecodingType.SOFTWARE).ordinal() + "";
  }
  
  public static boolean logStatistics(String tag, String name, MotuMediaBase baseInfo, MotuStatisticsInfo statisticsInfo)
  {
    // baseInfo, statisticsInfo and both extension maps must be non-null. A null throws
    // NullPointerException before anything is logged.
    Logger.d(tag, new StringBuffer().append(" \n").append("#################################开始 VPM " + name + " #####################################").append("\n").append("baseInfo.videoFormat=" + baseInfo.videoFormat).append("\n").append("baseInfo.videoFormat=" + baseInfo.videoFormat).append("\n").append("baseInfo.mediaType=" + baseInfo.mediaType).append("\n").append("baseInfo.playerCore=" + baseInfo.playerCore).append("\n").append("statisticsInfo.impairmentDuration=" + statisticsInfo.impairmentDuration).append("\n").append(toKeyValueString(baseInfo.extInfoData)).append(toKeyValueString(statisticsInfo.extStatisticsData)).append("##################################结束 VPM " + name + " ####################################").toString());
    return true;
  }
  
  private static <T> String toKeyValueString(Map<String, T> map)
  {
    // Each kept entry becomes a "key=value" line, and an empty map yields "".
    StringBuffer buffer = new StringBuffer();
    Iterator<Map.Entry<String, T>> iterator = map.entrySet().iterator();
    Object value;
    while (iterator.hasNext())
    {
      Map.Entry<String, T> entry = iterator.next();
      String key = entry.getKey();
      value = entry.getValue();
      // Entries with a null key or a null value are skipped rather than printed as "null".
      if ((key != null) && (value != null))
      {
        buffer.append(key);
        buffer.append("=");
        buffer.append(value);
        buffer.append("\n");
      }
    }
    return buffer.toString();
  }
}
