package com.youku.upsplayer.util;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.UtAntiTheaftBean;

/** Replacement for the video-info client's anti-theft log: it writes the bean to the log. */
public class AntiTheftChainUtUtil {
    public static void utlog(AntiTheftChainClientType clientType, AntiTheftChainUtLogType type, UtAntiTheaftBean bean) {
        if (bean != null) {
            Logger.d("AntiTheftChain", type + " psid=" + bean.psid + " ckey=" + bean.ckey + " error=" + bean.ckeyErrorMsg);
        }
    }
}
