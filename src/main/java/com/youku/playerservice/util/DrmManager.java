/*
 * Generates a fresh six-digit numeric key, encrypts it with the security component's static-data
 * encryption, and caches a key index read from shared preferences. The key and the index are
 * static fields shared by every caller in the process. encrypt replaces the stored key before
 * encrypting it, so getKey returns the plain value that matches the most recent encrypt result.
 */
package com.youku.playerservice.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.Logger;

import java.security.SecureRandom;
import java.util.Random;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class DrmManager
{
  public static String key = "123456";
  public static String latestKeyIndex = "";

  /**
   * Once the in-memory index is non-empty it is returned directly. Otherwise the value comes from
   * the "KEY_INDEX" preferences, with a built-in default, and is cached, so later preference
   * writes are not seen in this process.
   */
  public static String getKeyIndex(Context context)
  {
    if (!TextUtils.isEmpty(latestKeyIndex))
    {
      Log.d("DrmManager", "getKeyIndex latestKeyIndex:" + latestKeyIndex);
      return latestKeyIndex;
    }
    String str = context.getSharedPreferences("KEY_INDEX", 0).getString("key_index", "23570660");
    Log.d("DrmManager", "get latestKeyIndex:" + latestKeyIndex);
    latestKeyIndex = str;
    return str;
  }

  private static void generateRandomKey()
  {
    StringBuilder builder = new StringBuilder();
    // Each of the six digits is drawn from 0 to 9 and appended as text, so leading zeros are kept,
    // as in "048213".
    Random random = new SecureRandom();
    for (int i = 0; i < 6; i++)
      builder.append(random.nextInt(10));
    key = builder.toString();
  }

  public static String getKey()
  {
    return key;
  }

  public static String encrypt(Context context, String wsgKey, String authCode)
  {
    // Must run before the encryption so that the static key holds the value being encrypted, which
    // getKey then returns.
    generateRandomKey();
    return encryptAesByWsg(context, key, wsgKey, authCode);
  }

  private static String encryptAesByWsg(Context context, String data, String wsgKey, String authCode)
  {
    Logger.e("DrmManager", "encryptAesByWsg, key=" + wsgKey + ", autoCode=" + authCode);
    try
    {
      String result = SecurityGuardManager.getInstance(context).getStaticDataEncryptComp().staticSafeEncrypt(16, wsgKey, data, authCode);
      return result;
    }
    catch (Exception e)
    {
      Logger.e("DrmManager", e);
    }
    // Any exception from the security component is logged and turned into an empty result string.
    return "";
  }
}
