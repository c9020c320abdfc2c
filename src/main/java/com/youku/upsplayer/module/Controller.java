/*
 * Two public fields, a string and an int, read through VideoInfo.getController; it has no
 * behaviour.
 */
package com.youku.upsplayer.module;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class Controller {
    public String is_phone_stream;
    public int stream_mode;
}
