package com.youku.upsplayer.data;

import com.youku.upsplayer.module.UtAntiTheaftBean;

/** Replacement for the video-info client's connection outcome. */
public class ConnectStat {
    public UtAntiTheaftBean utMsg;
    public boolean connect_success;
    public int response_code;
    public String errMsg;
    public String rawUpsData;
}
