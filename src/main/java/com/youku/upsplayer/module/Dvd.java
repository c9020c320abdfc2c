/*
 * Head and tail strings plus an array of nested AudioLang pairs, each a langcode and a vid;
 * VideoInfo.dvd holds it.
 */
package com.youku.upsplayer.module;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class Dvd {
    public String head;
    public String tail;
    public AudioLang[] audiolang;

    public static class AudioLang {
        public String langcode;
        public String vid;
    }
}
