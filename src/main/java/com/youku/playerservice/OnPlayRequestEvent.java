/*
 * Result callback for a video-info request, with one method for the returned video info and one
 * for the request error.
 */
package com.youku.playerservice;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public interface OnPlayRequestEvent {
    void onGetVideoInfoSuccess(SdkVideoInfo sdkVideoInfo);
    void onGetVideoInfoFailed(VideoRequestError error);
}
