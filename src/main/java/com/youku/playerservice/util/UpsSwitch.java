/*
 * Holds process-wide flags that choose UPS v2 and whether its data is compressed. Class
 * initialisation reads them once. Marker files on external storage take precedence for the v2
 * switch, otherwise remote config decides it. The compression flag always comes from remote
 * config. updateCompress later narrows compression once per process using the device's total
 * memory. Until it runs, isCompress reports only the config value.
 */
package com.youku.playerservice.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.Logger;
import com.youku.player.util.OrangeConfigProxy;

import java.io.File;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class UpsSwitch
{
  /**
   * Set when either marker file exists, which keeps the remote config from deciding the v2 switch.
   */
  static boolean upsFileFound = false;
  private static boolean useUpsV2 = false;
  private static boolean compress = false;
  private static long totalMemory = -1L;

  static
  {
    // Marker files on external storage override the remote switch
    if (new File("/sdcard/upsv2").exists())
    {
      useUpsV2 = true;
      upsFileFound = true;
    }
    else if (new File("/sdcard/upsv1").exists())
    {
      useUpsV2 = false;
      upsFileFound = true;
    }
    if (!upsFileFound)
      useUpsV2 = getOrangeUpsV2Switch("ups_v2_switch");
    compress = getOrangeUpsV2Compress("ups_v2_compress");
    Logger.d("UpsSwitch", "set sUseUpsV2: " + useUpsV2);
  }

  public static boolean isUseUpsV2()
  {
    return useUpsV2;
  }

  public static boolean isCompress()
  {
    return compress;
  }

  public static boolean updateCompress(Context context)
  {
    // A totalMemory of -1 means memory has not been measured yet. After the first call it is zero
    // or more, so later calls return the cached flag. Dividing by 1000000 gives decimal megabytes:
    // 4,000,000,000 bytes gives 4000, which is above 3500, so compression stays on. 3,000,000,000
    // gives 3000, and 0 when memory is unavailable, which turns it off.
    if (totalMemory < 0L)
    {
      totalMemory = getTotalMemory(context);
      compress = compress && totalMemory / 1000000L > 3500L;
      Logger.d("UpsSwitch", "getTotalMemory: " + totalMemory);
      Logger.d("UpsSwitch", "compress: " + compress);
    }
    return compress;
  }

  private static boolean getOrangeUpsV2Switch(String key)
  {
    boolean enabled = false;
    if (TextUtils.isEmpty(key))
      return false;
    try
    {
      // Only a value that parses to 1 enables the switch. Zero, any other number, or non-numeric
      // text, whose exception is caught, leaves it false.
      int value = Integer.parseInt(OrangeConfigProxy.getInstance().getConfig(key, "ups_v2_switch", "0"));
      if (value == 1)
        enabled = true;
      Logger.d("UpsSwitch", "orange config:" + value);
    }
    catch (Exception e)
    {
      Logger.e("UpsSwitch", "orange error");
    }
    return enabled;
  }

  private static boolean getOrangeUpsV2Compress(String key)
  {
    boolean enabled = false;
    if (TextUtils.isEmpty(key))
      return false;
    try
    {
      // Parsed the same way as the v2 switch: only 1 enables compression.
      int value = Integer.parseInt(OrangeConfigProxy.getInstance().getConfig(key, "ups_v2_compress", "0"));
      if (value == 1)
        enabled = true;
      Logger.d("UpsSwitch", "ups v2 compress orange config:" + value);
    }
    catch (Exception e)
    {
      Logger.e("UpsSwitch", "ups v2 compress orange error");
    }
    return enabled;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private static long getTotalMemory(Context context)
  {
    // Below API 16, or when totalMem is not positive, the result is 0, which updateCompress treats
    // as too little memory.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    {
      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
      if (memoryInfo.totalMem > 0L)
        return memoryInfo.totalMem;
    }
    return 0L;
  }
}
