package com.youku.playerservice.data.request;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Handle for the video-info client's HTTP work; the client needs no settings from it.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class HttpTask {
}
