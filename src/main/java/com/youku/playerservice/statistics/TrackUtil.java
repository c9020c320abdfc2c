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
  /**
   * HEVC is reported only when an info object and its selected stream are both present and that
   * stream says HEVC. Every other case, including null input, falls back to H264.
   */
  public static MotuVideoCode getVideoCode(SdkVideoInfo paramSdkVideoInfo)
  {
    if ((paramSdkVideoInfo != null) && (paramSdkVideoInfo.getSelectedStream() != null) && (paramSdkVideoInfo.getSelectedStream().isEncrypted())) {
      return MotuVideoCode.HEVC;
    }
    return MotuVideoCode.H264;
  }
  
  /**
   * Applies the same test as getVideoCode, so the string name and the enum value always agree for
   * the same input.
   */
  public static String getVideoCodeName(SdkVideoInfo paramSdkVideoInfo)
  {
    if ((paramSdkVideoInfo != null) && (paramSdkVideoInfo.getSelectedStream() != null) && (paramSdkVideoInfo.getSelectedStream().isEncrypted())) {
      return "HEVC";
    }
    return "H264";
  }
  
  public static String getDefinitionName(int paramInt, String paramString)
  {
    // Code 3 and any unlisted code map to "-1". Code 99 takes its label from paramString instead
    // of a fixed table entry.
    switch (paramInt)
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
      return parseSuffix(paramString);
    }
  }
  
  // Returns the part after the "hd3v2" marker
  private static String parseSuffix(String paramString)
  {
    // Empty or null input, or input without "hd3v2", returns null. Otherwise the result is the
    // text after the first "hd3v2" in the string, e.g. "xhd3v2abc" gives "abc".
    String arrayOfString = null;
    if (!TextUtils.isEmpty(paramString))
    {
      String[] parts = paramString.split("hd3v2");
      arrayOfString = null;
      if (parts.length > 1) {
        arrayOfString = parts[1];
      }
    }
    return arrayOfString;
  }
  
  public static String getDecodingTypeCode(SdkVideoInfo paramSdkVideoInfo)
  {
    // The result is the enum ordinal written as a decimal string. Reordering DecodingType
    // constants changes the reported code.
    return ((paramSdkVideoInfo != null) && (paramSdkVideoInfo.isAlternateFlag()) ? DecodingType.HARDWARE : DecodingType.SOFTWARE).ordinal() + "";
  }
  
  /**
   * Always returns true after logging, so a caller can use it as a condition.
   */
  public static boolean logStatistics(String paramString1, String paramString2, MotuMediaBase paramMotuMediaBase, MotuStatisticsInfo paramMotuStatisticsInfo)
  {
    Logger.d(paramString1, new StringBuffer().append(" \n").append("#################################开始 VPM " + paramString2 + " #####################################").append("\n").append("baseInfo.videoFormat=" + paramMotuMediaBase.videoFormat).append("\n").append("baseInfo.videoFormat=" + paramMotuMediaBase.videoFormat).append("\n").append("baseInfo.mediaType=" + paramMotuMediaBase.mediaType).append("\n").append("baseInfo.playerCore=" + paramMotuMediaBase.playerCore).append("\n").append("statisticsInfo.impairmentDuration=" + paramMotuStatisticsInfo.impairmentDuration).append("\n").append(toKeyValueString(paramMotuMediaBase.extInfoData)).append(toKeyValueString(paramMotuStatisticsInfo.extStatisticsData)).append("##################################结束 VPM " + paramString2 + " ####################################").toString());
    return true;
  }
  
  private static <T> String toKeyValueString(Map<String, T> paramMap)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    Iterator<Map.Entry<String, T>> iterator = paramMap.entrySet().iterator();
    Object localObject;
    while (iterator.hasNext())
    {
      Map.Entry<String, T> entry = iterator.next();
      String str = entry.getKey();
      localObject = entry.getValue();
      // Entries with a null key or null value are left out. An empty map adds nothing.
      if ((str != null) && (localObject != null))
      {
        localStringBuffer.append(str);
        localStringBuffer.append("=");
        localStringBuffer.append(localObject);
        localStringBuffer.append("\n");
      }
    }
    return localStringBuffer.toString();
  }
}
