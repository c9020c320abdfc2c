/*
 * Reports whether a list has no elements by delegating to List.isEmpty. Callers must pass a
 * non-null list.
 */
package com.youku.playerservice.util;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class ListUtils
{
  public static boolean isEmpty(List<?> list)
  {
    return list.isEmpty();
  }
}
