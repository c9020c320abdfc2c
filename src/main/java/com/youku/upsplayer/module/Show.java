package com.youku.upsplayer.module;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class Show {
    public String[] showkind;
    public String title;
    public String show_thumburl;
    public String show_vthumburl_big_jpg;
    public String copyright;
    public String encodeid;
    /**
     * Ints and the boolean default to 0 and false when absent.
     */
    public int stage;
    public int video_pay;
    public boolean exclusive;
}
