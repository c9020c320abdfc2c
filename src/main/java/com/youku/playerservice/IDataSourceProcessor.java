package com.youku.playerservice;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.data.SdkVideoInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public interface IDataSourceProcessor {

    /**
     * create the playlist data to play from the given video info
     * @param info  SdkVideoInfo
     * @return playlist
     */
    public String createPlaylist(SdkVideoInfo info);
}
