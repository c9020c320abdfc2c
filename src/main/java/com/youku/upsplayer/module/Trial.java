/*
 * One int and four string fields, held in VideoInfo.trial; a plain carrier with no methods.
 */
package com.youku.upsplayer.module;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class Trial {
    public int look_ten_type;
    public String type;
    public String time;
    public String episodes;
    public String trial_str;
}
