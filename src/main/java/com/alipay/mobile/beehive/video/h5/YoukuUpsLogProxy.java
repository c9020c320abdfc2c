/*
 * Forwards debug and error log lines from the video-info library's log hook to LogUtils, putting
 * "[Ups]" before each tag so these lines can be picked out.
 */
package com.alipay.mobile.beehive.video.h5;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.upsplayer.util.UpsLogProxy;

/**
 * Log hook for the video-info client, like YoukuLogProxy for the player.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class YoukuUpsLogProxy implements UpsLogProxy.UpsLogWorker {
    @Override
    public void d(String tag, String msg) {
        LogUtils.logDebug("[Ups]" + tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        LogUtils.logError("[Ups]" + tag, msg);
    }
}
