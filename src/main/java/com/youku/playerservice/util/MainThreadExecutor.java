/*
 * An Executor that runs tasks on the main thread's looper through a single Handler created with
 * the instance.
 */
package com.youku.playerservice.util;

import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.concurrent.Executor;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class MainThreadExecutor
  implements Executor
{
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public void execute(Runnable runnable)
  {
    mainHandler.post(runnable);
  }

  /**
   * Skips ahead of messages already queued on the main looper, while execute waits behind them.
   */
  public final void postToFront(Runnable runnable)
  {
    mainHandler.postAtFrontOfQueue(runnable);
  }
}
