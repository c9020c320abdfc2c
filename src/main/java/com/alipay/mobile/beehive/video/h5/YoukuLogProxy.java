/*
 * Routes the Youku player SDK's log calls into LogUtils and prefixes each tag with "[Youku]", so a
 * tag "Player" is logged as "[Youku]Player". Each method returns 0 whatever happens.
 */
package com.alipay.mobile.beehive.video.h5;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.LogProxy;

/**
 * 优酷sdk需要的日志代理
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class YoukuLogProxy implements LogProxy.LogProxyWorker {
    public int v(String tag, String msg) {
        LogUtils.logVerbose("[Youku]"+tag, msg);
        return 0;
    }

    /**
     * The Throwable is ignored here and in the d, i and w overloads. Only e(tag, msg, tr) passes
     * it on, to logException.
     */
    public int v(String tag, String msg, Throwable tr) {
        LogUtils.logVerbose("[Youku]"+tag, msg);
        return 0;
    }

    public int d(String tag, String msg) {
        LogUtils.logDebug("[Youku]"+tag, msg);
        return 0;
    }

    public int d(String tag, String msg, Throwable tr) {
        LogUtils.logDebug("[Youku]"+tag, msg);
        return 0;
    }

    public int i(String tag, String msg) {
        LogUtils.logInfo("[Youku]"+tag, msg);
        return 0;
    }

    public int i(String tag, String msg, Throwable tr) {
        LogUtils.logInfo("[Youku]"+tag, msg);
        return 0;
    }

    public int w(String tag, String msg) {
        LogUtils.logWarn("[Youku]"+tag, msg);
        return 0;
    }

    public int w(String tag, String msg, Throwable tr) {
        LogUtils.logWarn("[Youku]"+tag, msg);
        return 0;
    }

    public int e(String tag, String msg) {
        LogUtils.logError("[Youku]"+tag, msg);
        return 0;
    }

    public int e(String tag, String msg, Throwable tr) {
        LogUtils.logException("[Youku]"+tag, msg, tr);
        return 0;
    }

}
