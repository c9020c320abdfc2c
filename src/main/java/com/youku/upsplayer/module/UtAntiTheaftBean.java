/*
 * Ten public string fields and an isCkeyError flag that starts false; a plain carrier with no
 * methods.
 */
package com.youku.upsplayer.module;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class UtAntiTheaftBean {
    public String ckey;
    public String psid;
    public String utid;
    public String upsClientNetip;
    public String title;
    public String ccode;
    public String uid;
    public String vip;
    public String clientid;
    public String ckeyErrorMsg;
    public boolean isCkeyError;
}
