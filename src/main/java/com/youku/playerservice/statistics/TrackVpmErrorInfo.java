/*
 * Pairs a video request error with an integer code and a public reported flag. The flag starts
 * false on construction, and this class never changes it.
 */
package com.youku.playerservice.statistics;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.error.VideoRequestError;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class TrackVpmErrorInfo
{
  public VideoRequestError error;
  public int errorCode;
  public boolean reported;
  
  public TrackVpmErrorInfo(VideoRequestError error, int errorCode)
  {
    this.error = error;
    this.errorCode = errorCode;
    this.reported = false;
  }
}
