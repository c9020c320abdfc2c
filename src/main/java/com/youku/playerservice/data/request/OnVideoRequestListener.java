/*
 * Callback pair for video requests: onVideoInfoReady receives the ready video info and
 * onVideoRequestError receives a request failure; OnlineVideoRequest calls or forwards it.
 */
package com.youku.playerservice.data.request;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public interface OnVideoRequestListener {
  public void onVideoInfoReady(SdkVideoInfo videoInfo);

  public void onVideoRequestError(VideoRequestError videoError);
}
