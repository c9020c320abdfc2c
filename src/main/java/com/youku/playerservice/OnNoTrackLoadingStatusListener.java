/*
 * Callback pair marking the start and the end of a loading phase.
 */
package com.youku.playerservice;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public interface OnNoTrackLoadingStatusListener {
    void onNoTrackStartLoading();
    void onNoTrackEndLoading();
}
