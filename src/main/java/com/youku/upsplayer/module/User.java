/*
 * Only vip, typed Object so it accepts any reference; VideoInfo.user holds it.
 */
package com.youku.upsplayer.module;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class User {
    public Object vip;
}
