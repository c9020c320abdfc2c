package com.youku.playerservice.error;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.upsplayer.data.ConnectStat;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class VideoRequestError {
    private int code = -1;
    private ConnectStat connectStat;
    private String description;
    private int extraCode = 0;
    private String errMsg;
    private String note;
    private int responseCode;
    private SdkVideoInfo videoInfo;

    /**
     * The video info is kept so that error handlers can read whatever was loaded before the
     * failure.
     */
    public VideoRequestError(SdkVideoInfo videoInfo2) {
        this.videoInfo = videoInfo2;
    }

    public final void setNote(String str) {
        this.note = str;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setErrMsg(String str) {
        this.errMsg = str;
        this.description = str;
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    public final void setResponseCode(int i) {
        this.responseCode = i;
    }

    public final void setConnectStat(ConnectStat connectStat2) {
        this.connectStat = connectStat2;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int i) {
        this.code = i;
    }

    public final SdkVideoInfo getVideoInfo() {
        return this.videoInfo;
    }
}
