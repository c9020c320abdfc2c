/*
 * Holds the result of a failed video info request: the SdkVideoInfo it concerns, the transport
 * response code, a separate error code, a message, a note and the connection stats. Setting the
 * message through setErrMsg also sets the description that getDescription returns.
 */
package com.youku.playerservice.error;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.upsplayer.data.ConnectStat;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class VideoRequestError {
    /**
     * Stays -1 when only the response code is set, as UpsService does when the connection result
     * is missing.
     */
    private int code = -1;
    private ConnectStat connectStat;
    private String description;
    private int extraCode = 0;
    private String errMsg;
    private String note;
    private int responseCode;
    private SdkVideoInfo videoInfo;

    /**
     * Keeps a reference, so later changes to the SdkVideoInfo show through getVideoInfo.
     */
    public VideoRequestError(SdkVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getDescription() {
        return this.description;
    }

    /**
     * Also fills description, so getDescription returns the last message set here.
     */
    public final void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
        this.description = errMsg;
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    public final void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public final void setConnectStat(ConnectStat connectStat) {
        this.connectStat = connectStat;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final SdkVideoInfo getVideoInfo() {
        return this.videoInfo;
    }
}
