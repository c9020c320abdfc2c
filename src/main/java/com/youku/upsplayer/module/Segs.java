/*
 * One entry of Stream.segs: id and URL strings, a backup URL array, a size and two duration longs,
 * and an int ad field.
 */
package com.youku.upsplayer.module;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class Segs {
    public String fileid;
    public String cdn_url;
    public String rtmp_url;
    public long size;
    public long total_milliseconds_video;
    public long total_milliseconds_audio;
    public int ad;
    public String[] cdn_backup;
}
