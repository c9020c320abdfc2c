/*
 * A generic callback that takes a String input and returns a value of type V, unlike the JDK
 * Callable, which takes no argument.
 */
package com.youku.playerservice.util.concurrent;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public abstract interface Callable<V>
{
  public abstract V call(String input);
}
