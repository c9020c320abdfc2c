/*
 * Builds play-flow log lines for playback errors, all written through Logger at error level under
 * one tag. Each error line starts with a label for the current network, followed by the message
 * and the what and extra codes. When an ip value is supplied, the line also carries a CDN address
 * derived from it. A second line follows with the stored user IP.
 */
package com.youku.playerservice.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.Logger;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class TLogUtil
{
  private static String userIp = "";

  public static void logPlayFlow(String message)
  {
    Logger.e("YKPlayer.PlayFlow", message);
  }

  public static void logError(Context context, String message, int what, int extra, int ip)
  {
    // An ip of -1 means no address was given, so the ip and CDN parts are left out.
    if (ip != -1)
      logPlayFlow(getNetworkDescription(context) + ", " + message + ", what=" + what + "\uff0c extra=" + extra + "\uff0c msg(ip) =" + ip + ", cdnip =" + getCdnIp(extra, ip));
    else
      logPlayFlow(getNetworkDescription(context) + ", " + message + ", what=" + what + "\uff0c extra=" + extra);
    logPlayFlow("用户IP：" + userIp);
  }

  private static String getCdnIp(int extra, int ip)
  {
    // Only extra codes from 30000 to 39999, or exactly 11010, treat ip as a packed address
    // converted by PlayerUtil.intToIp. For example, extra 30001 prints the converted address,
    // while extra 20000 prints the raw integer. A failed conversion also falls back to the raw
    // integer.
    if (((extra >= 30000) && (extra < 40000)) || (extra == 11010))
      try
      {
        return PlayerUtil.intToIp(ip);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    return String.valueOf(ip);
  }

  private static String getNetworkTypeName(Context context)
  {
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonyManager == null)
      return "获取移动网络状态失败，";
    // Unknown and unlisted radio types get the unknown-mobile label. The listed 2G and 3G types
    // return their own labels.
    switch (telephonyManager.getNetworkType())
    {
    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
    default:
      return "未知移动网络，";
    case TelephonyManager.NETWORK_TYPE_GPRS:
    case TelephonyManager.NETWORK_TYPE_EDGE:
    case TelephonyManager.NETWORK_TYPE_CDMA:
    case TelephonyManager.NETWORK_TYPE_1xRTT:
    case TelephonyManager.NETWORK_TYPE_IDEN:
      return "2G网络，";
    case TelephonyManager.NETWORK_TYPE_UMTS:
    case TelephonyManager.NETWORK_TYPE_EVDO_0:
    case TelephonyManager.NETWORK_TYPE_EVDO_A:
    case TelephonyManager.NETWORK_TYPE_HSDPA:
    case TelephonyManager.NETWORK_TYPE_HSUPA:
    case TelephonyManager.NETWORK_TYPE_HSPA:
    case TelephonyManager.NETWORK_TYPE_EVDO_B:
    case TelephonyManager.NETWORK_TYPE_EHRPD:
    case TelephonyManager.NETWORK_TYPE_HSPAP:
      return "3G网络，";
    // LTE falls through past the switch to the 4G return.
    case TelephonyManager.NETWORK_TYPE_LTE:
    }
    return "4G网络，";
  }

  private static String getNetworkDescription(Context context)
  {
    // Checks run in order: with no network the result is the no-network label. Wi-Fi is checked
    // before the mobile type. If the telephony lookup throws, the method also falls through to the
    // no-network label.
    if (Util.isNetworkAvailable(context))
    {
      if (Util.isWifi(context))
        return " wifi网络，";
      try
      {
        return getNetworkTypeName(context);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return "没有网络，";
  }
}
