/*
 * Reduces a play failure to one error code and commits it to VPM through VpmProxy. trackPlayError
 * picks the code from the error info, a mapped VideoRequestError or the playCode extra, in a fixed
 * precedence. commitPlayError stores it as errorType and sends it to live or VOD reporting
 * depending on isStreamingOnly. Both reports derive the success flag, message and business type
 * from code ranges and take the CDN details from the last PlayerErrorMsg. VOD reports also add
 * timings, including the loading duration measured by markLoadingStart and updateLoadingDuration,
 * so those setters must run before trackPlayError to be included.
 */
package com.youku.playerservice.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.Logger;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.proxy.UtProxy;
import com.youku.playerservice.statistics.proxy.VpmProxy;
import com.youku.playerservice.util.MappingTable;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.playerservice.util.Util;
import com.youku.uplayer.PlayerErrorMsg;
import com.youku.uplayer.PlayerLoadingEndMsg;
import com.youku.uplayer.PlayerLoadingMsg;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class ErrorTrack {
    private Context context;
    /**
     * When non-empty, it replaces the code and message in VOD reports only. It is parsed with
     * Integer.valueOf to look up the message, so it has to be a decimal integer.
     */
    public String errorCodeOverride;
    /**
     * The last code passed to commitPlayError; 0 until then.
     */
    protected int errorType;
    public PlayerLoadingEndMsg loadingEndMsg;
    /**
     * Milliseconds, changed only by updateLoadingDuration. VOD reports send it as loading2backtime
     * only when it is above 0.
     */
    private long loadingDuration = 0;
    public PlayerLoadingMsg loadingMsg;
    /**
     * Source of the CDN IP, URL, via, connList, KTime and CDNTime in reports; when it is null,
     * segment IP, stream URL and empty or zero values are used.
     */
    public PlayerErrorMsg playerErrorMsg;
    /**
     * Milliseconds from System.nanoTime; 0 means no loading is in progress.
     */
    private long loadingStartTime = 0;
    /**
     * Must be non-null. It provides the context, vvTrack, the VPM index, the CDN flag and the
     * player.
     */
    private Track track;

    public ErrorTrack(Track track) {
        this.context = track.getContext();
        this.track = track;
        this.errorType = 0;
    }

    /**
     * The first matching rule wins: errorCode 29200, then a non-zero mapErrorCode of the attached
     * error, then any errorCode of 10000 or more, then a playCode of -997, -998 or -995, else 0.
     * For example, an error with response 200 and code -6002 maps to 26002 and is used even if
     * errorCode is 15000. playVideoInfo and its extras must be non-null.
     */
    public final void trackPlayError(PlayVideoInfo playVideoInfo, SdkVideoInfo sdkVideoInfo, TrackVpmErrorInfo errorInfo) {
        String playCode = playVideoInfo.getExtras().getString("playCode", "");
        if (errorInfo != null && errorInfo.errorCode == 29200) {
            commitPlayError(29200, playVideoInfo, sdkVideoInfo);
            return;
        }
        if (errorInfo != null && errorInfo.error != null
                && mapErrorCode(errorInfo.error.getResponseCode(), errorInfo.error.getCode()) != 0) {
            commitPlayError(mapErrorCode(errorInfo.error.getResponseCode(), errorInfo.error.getCode()),
                    playVideoInfo, sdkVideoInfo);
            return;
        }
        if (errorInfo != null && errorInfo.errorCode >= 10000) {
            commitPlayError(errorInfo.errorCode, playVideoInfo, sdkVideoInfo);
            return;
        }
        // playCode comes from the extras as text; only these three values are used, and
        // Integer.valueOf converts them.
        if (!TextUtils.isEmpty(playCode) && (playCode.equals("-997") || playCode.equals("-998") || playCode.equals("-995"))) {
            commitPlayError(Integer.valueOf(playCode).intValue(), playVideoInfo, sdkVideoInfo);
            return;
        }
        commitPlayError(0, playVideoInfo, sdkVideoInfo);
    }

    /**
     * A null sdkVideoInfo is reported as VOD.
     */
    private void commitPlayError(int errorCode, PlayVideoInfo playVideoInfo, SdkVideoInfo sdkVideoInfo) {
        setErrorType(errorCode);
        if (sdkVideoInfo == null || !sdkVideoInfo.isStreamingOnly()) {
            trackVodError(this.errorType, playVideoInfo, sdkVideoInfo);
        } else {
            trackLiveError(this.errorType, playVideoInfo, sdkVideoInfo);
        }
    }

    private void trackLiveError(int errorcode, PlayVideoInfo playVideoInfo, SdkVideoInfo sdkVideoInfo) {
        Logger.d("ErrorTrack", "vpm直播播放前成功/错误率 + 正片播放成功/错误率,trackVpmCommitPlayErrInfoStatisticsForLive");
        String sb = "isSuccess=" + !isPlaybackError(errorcode) + " isPlaying=false errorcode=" + errorcode;
        Logger.d("ErrorTrack", sb);
        MotuVideoPlayErrInfo motuVideoPlayErrInfo = new MotuVideoPlayErrInfo();
        // Without sdkVideoInfo, the format stays "-1" and the play way stays "net"; a forced trial
        // reports "local" instead of the network type.
        motuVideoPlayErrInfo.videoFormat = "-1";
        motuVideoPlayErrInfo.playWay = "net";
        if (sdkVideoInfo != null) {
            motuVideoPlayErrInfo.videoFormat = MappingTable.getVideoFormat(sdkVideoInfo.getQualityLevel());
            motuVideoPlayErrInfo.playWay = sdkVideoInfo.isForcedTrial() ? "local" : sdkVideoInfo.getNetType();
        }
        motuVideoPlayErrInfo.mediaType = MotuMediaType.LIVE;
        // Success is decided by isFailureCode, so code 0 counts as success.
        motuVideoPlayErrInfo.isSuccess = !isFailureCode(errorcode);
        motuVideoPlayErrInfo.errorMsg = getErrorText(errorcode);
        // Code 0 is sent as an empty error code.
        motuVideoPlayErrInfo.errorCode = errorcode == 0 ? "" : String.valueOf(errorcode);
        motuVideoPlayErrInfo.bussinessType = getBusinessType(errorcode);
        motuVideoPlayErrInfo.extInfoData = new HashMap<>();
        motuVideoPlayErrInfo.extInfoData.put("liveId", sdkVideoInfo == null ? "" : sdkVideoInfo.getVid());
        motuVideoPlayErrInfo.extInfoData.put("liveUrl", sdkVideoInfo == null ? "" : sdkVideoInfo.getUrl());
        motuVideoPlayErrInfo.extInfoData.put("userId", track.vvTrack.getUserId());
        motuVideoPlayErrInfo.extInfoData.put("utdId", UtProxy.getInstance().getUtdid());
        motuVideoPlayErrInfo.extInfoData.put("vid", sdkVideoInfo != null ? sdkVideoInfo.getVid() : "");
        motuVideoPlayErrInfo.extInfoData.put("psid", sdkVideoInfo != null ? sdkVideoInfo.getPsid() : "");
        motuVideoPlayErrInfo.extInfoData.put("videoCode", TrackUtil.getVideoCodeName(sdkVideoInfo));
        motuVideoPlayErrInfo.extInfoData.put("sourceIdentity", "\u4f18\u9177");
        motuVideoPlayErrInfo.extInfoData.put("quitType", playVideoInfo.getExtras().getString("quitType", ""));
        String cdnIp;
        // PlayerErrorMsg.IP is an integer in text form, converted by PlayerUtil.intToIp. A null or
        // non-numeric value throws inside the try and leaves the CDN IP empty.
        try {
            if (this.playerErrorMsg != null) {
                cdnIp = PlayerUtil.intToIp(Integer.valueOf(this.playerErrorMsg.IP).intValue());
            } else {
                cdnIp = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            cdnIp = "";
        }
        motuVideoPlayErrInfo.cdnIP = cdnIp;
        String segmentIp = sdkVideoInfo != null ? sdkVideoInfo.getSegmentIp() : "";
        // Without a player error message the segment IP is reported in the IP field instead.
        motuVideoPlayErrInfo.extInfoData.put("IP", this.playerErrorMsg == null ? segmentIp : cdnIp);
        // Track.cdn is a static value shared by every report.
        motuVideoPlayErrInfo.extInfoData.put("isCDN", Track.cdn);
        Logger.d("ErrorTrack", "isCDN=" + motuVideoPlayErrInfo.extInfoData.get("isCDN"));
        // Live reports carry an empty statistics object and no timings.
        VpmProxy.commitVideoPlayError(motuVideoPlayErrInfo, new MotuVideoPlayErrStatisticsInfo(), Boolean.valueOf(false));
    }

    /**
     * True only for codes outside the excluded set (12000, 12010, 13000, 13001, playing-load
     * timeouts and 15400/15401) that fall in one of the listed groups. For example, 31500 is a CDN
     * error and gives true, while 30021 is a playing-load timeout and gives false.
     */
    private static boolean isPlaybackError(int code) {
        if ((code != 12000 && code != 12010 && code != 13000 && code != 13001 && !isPlayingLoadTimeout(code) && !isReservedError(code)) && (code == 30000 || ((code >= 300001 && code <= 300004) || ((code >= 10000 && code < 20000) || code == 40001 || code == 40002 || ((code >= 20000 && code < 30000) || isBeforePlayLoadTimeout(code) || code >= 31400 && code < 31420 || code >= 33000 && code < 33600 || isCdnError(code))))))
            return true;
        return false;
    }

    /**
     * A code counts as failure if it is in any listed group, including the groups isPlaybackError
     * excludes, or equals -997, -998 or -999. For example, -998 is a failure, while -995, which
     * trackPlayError can pass, is not.
     */
    private static boolean isFailureCode(int code) {
        return code == 12000
          ||   code == 12010
          ||   code == 13000
          ||   code == 13001
          ||   isPlayingLoadTimeout(code)
          ||   isReservedError(code)
          ||   code == 30000
          ||  (code >= 10000 && code < 20000)
          ||  code == 40001 || code == 40002
          ||  (code >= 20000 && code < 30000)
          ||  isBeforePlayLoadTimeout(code)
          ||  code >= 31400 && code < 31420
          ||  code >= 33000 && code < 33600
          ||  isCdnError(code)
          ||  code == -997
          ||  code == -998
          ||  code == -999;
    }

    /**
     * Matches 30020 to 30023 and, for each of the 31xxx, 32xxx and 33xxx prefixes, the endings
     * 920, 922 and 923.
     */
    private static boolean isPlayingLoadTimeout(int code) {
        if ((code >= 30020 && code <= 30023) || code == 32920 || code == 32922 || code == 32923 || code == 33920 || code == 33922 || code == 33923 || code == 31920 || code == 31922 || code == 31923)
            return true;
        return false;
    }

    /**
     * Matches 30010 to 30017 and, for each of the 31xxx, 32xxx and 33xxx prefixes, 910 and 912 to
     * 917; 911 is left out.
     */
    private static boolean isBeforePlayLoadTimeout(int code) {
        if ((code >= 30010 && code <= 30017) || code == 32910 || (code >= 32912 && code <= 32917) || code == 33910 || (code >= 33912 && code <= 33917) || code == 31910 || (code >= 31912 && code <= 31917))
            return true;
        return false;
    }

    /**
     * An inclusive range, so 31000 and 31612 both count.
     */
    private static boolean isCdnError(int code) {
        return code >= 31000 && code <= 31612;
    }

    private static boolean isReservedError(int code) {
        return code == 15400 || code == 15401;
    }

    /**
     * Checks run in order: decoding codes (13000, 13001, 15400, 15401), seek codes (12000, 12010),
     * playing-load timeout, before-play timeout, the CDN group, the interface group (40001, 40002,
     * 20000 to 29999), then other codes from 10000 to 19999. For example, 14000 gets the CDN label
     * even though it lies in the 10000 range, and 30015 gets the before-play timeout label.
     */
    private static String getBusinessType(int code) {
        if (!(code == 13000 || code == 13001)) {
            if (!isReservedError(code)) {
                if (!(code == 12000 || code == 12010)) {
                    if (isPlayingLoadTimeout(code)) {
                        return "播放中加载超时";
                    }
                    if (isBeforePlayLoadTimeout(code)) {
                        return "播放前加载超时";
                    }
                    if (code == 30000 || ((code >= 300001 && code <= 300004) || ((code >= 31400 && code < 31420) || ((code >= 33000 && code < 33600) || code == 14000 || isCdnError(code))))) {
                        return "CDN资源出错";
                    }
                    if (code == 40001 || code == 40002 || (code >= 20000 && code < 30000)) {
                        return "播放前接口出错";
                    }
                    // Codes outside every group, including 0 and negative codes, get an empty
                    // business type.
                    return (code < 10000 || code >= 20000) ? "" : "播放前准备出错";
                }
                return "播放中seek出错";
            }
        }
        return "播放中解码出错";
    }

    /**
     * Codes from 20400 to 20499 share the message of 20400, and codes from 20500 to 20599 share
     * that of 20500; for example, 20503 uses the message of 20500. All other codes use their own
     * message.
     */
    private static String getErrorText(int code) {
        if (code >= 20400 && code < 20500) {
            return MappingTable.getErrorMsg(20400);
        }
        if (code < 20500 || code >= 20600) {
            return MappingTable.getErrorMsg(code);
        }
        return MappingTable.getErrorMsg(20500);
    }

    /**
     * A null or non-numeric value commits a VPM error carrying that value and returns 0.0.
     */
    private static double parseDuration(String value) {
        try {
            return Double.valueOf(value);
        } catch (Exception e) {
            VpmProxy.commitError("vpm", "commitPlayErrInfoStatistics", "02", value);
            return 0.0;
        }
    }

    /**
     * Returns 0 when no mapping applies, which makes trackPlayError go on to its next rule.
     */
    private static int mapErrorCode(int responseCode, int code) {
        // Transport codes 101 to 106 move into the 20000 range; for example, the 101 that
        // UpsService sets for a missing connection becomes 20101.
        if (responseCode == 102 || responseCode == 101 || responseCode == 103 || responseCode == 104 || responseCode == 105 || responseCode == 106) {
            return responseCode + 20000;
        }
        // Any other non-200 response is returned unchanged, so 404 gives 404. A response code left
        // at 0 also returns 0 here.
        if (responseCode != 200) {
            return responseCode;
        }
        // With a 200 response, server codes -6001 to -6004 and -5001 are negated and moved up by
        // 20000; for example, -5001 becomes 25001.
        if ((code <= -6001 && code >= -6004) || code == -5001) {
            return (code * -1) + 20000;
        }
        // Of the remaining codes, only 40001 and 40002 pass through.
        if (code != 40001 && code != 40002) {
            return 0;
        }
        return code;
    }

    public final void setPlayerErrorMsg(PlayerErrorMsg playerErrorMsg) {
        this.playerErrorMsg = playerErrorMsg;
    }

    public final void setLoadingMsg(PlayerLoadingMsg playerLoadingMsg) {
        this.loadingMsg = playerLoadingMsg;
    }

    public final void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    /**
     * The player repeats its loading notice while a stall lasts, so only the first one stamps the
     * start. markLoadingEnd clears it, so a play end measures only a loading still running.
     */
    public final void markLoadingStart() {
        if (this.loadingStartTime <= 0) {
            // Milliseconds from a monotonic clock, so wall-clock changes do not skew the duration.
            this.loadingStartTime = System.nanoTime() / 1000000;
        }
    }

    public final void markLoadingEnd() {
        this.loadingStartTime = 0;
    }

    /**
     * Measures from the stamped start to now while loading is in progress, so repeated calls
     * lengthen the value. With no loading in progress the last value is kept.
     */
    public final void updateLoadingDuration() {
        if (this.loadingStartTime > 0) {
            this.loadingDuration = System.nanoTime() / 1000000 - this.loadingStartTime;
        }
    }

    public final void setLoadingEndMsg(PlayerLoadingEndMsg playerLoadingEndMsg) {
        this.loadingEndMsg = playerLoadingEndMsg;
    }

    /**
     * Unlike the live report, videoFormat stays unset when sdkVideoInfo is null.
     */
    private void trackVodError(int errorcode, PlayVideoInfo playVideoInfo, SdkVideoInfo sdkVideoInfo) {
        MotuVideoPlayErrInfo motuVideoPlayErrInfo = new MotuVideoPlayErrInfo();
        motuVideoPlayErrInfo.playWay = "net";
        if (sdkVideoInfo != null) {
            motuVideoPlayErrInfo.videoFormat = TrackUtil.getDefinitionName(sdkVideoInfo.getQualityLevel(), sdkVideoInfo.getDolbyStreamType());
            motuVideoPlayErrInfo.playWay = sdkVideoInfo.isForcedTrial() ? "local" : sdkVideoInfo.getNetType();
        }
        motuVideoPlayErrInfo.mediaType = MotuMediaType.VOD;
        motuVideoPlayErrInfo.isSuccess = !isFailureCode(errorcode);
        motuVideoPlayErrInfo.errorMsg = getErrorText(errorcode);
        String sourceIdentity = "";
        // Code 0 is sent as an empty error code unless errorCodeOverride replaces it.
        motuVideoPlayErrInfo.errorCode = errorcode == 0 ? "" : String.valueOf(errorcode);
        if (!TextUtils.isEmpty(this.errorCodeOverride)) {
            motuVideoPlayErrInfo.errorCode = this.errorCodeOverride;
            motuVideoPlayErrInfo.errorMsg = getErrorText(Integer.valueOf(motuVideoPlayErrInfo.errorCode).intValue());
        }
        String cdnIp;
        try {
            if (this.playerErrorMsg != null) {
                cdnIp = PlayerUtil.intToIp(Integer.parseInt(this.playerErrorMsg.IP));
            } else {
                cdnIp = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            cdnIp = "";
        }
        String segmentIp = sdkVideoInfo != null ? sdkVideoInfo.getSegmentIp() : "";
        // For VOD the segmentIp fallback also fills cdnIP itself, and not only the IP field.
        motuVideoPlayErrInfo.cdnIP = this.playerErrorMsg == null ? segmentIp : cdnIp;
        motuVideoPlayErrInfo.extInfoData = new HashMap<>();
        motuVideoPlayErrInfo.extInfoData.put("VPMIndex", String.valueOf(track.getVpmIndex()));
        motuVideoPlayErrInfo.extInfoData.put("videoType", sdkVideoInfo != null ? sdkVideoInfo.getCtype() : "");
        motuVideoPlayErrInfo.extInfoData.put("multiCDN", sdkVideoInfo != null ? String.valueOf(sdkVideoInfo.checkStreamCdn()) : "");
        motuVideoPlayErrInfo.extInfoData.put("shiftCDN", track.getCdnFlag());
        motuVideoPlayErrInfo.extInfoData.put("vid", sdkVideoInfo != null ? sdkVideoInfo.getVid() : "");
        motuVideoPlayErrInfo.extInfoData.put("psid", sdkVideoInfo != null ? sdkVideoInfo.getPsid() : "");
        motuVideoPlayErrInfo.extInfoData.put("quitType", playVideoInfo.getExtras().getString("quitType", ""));
        // If any put here throws (for example while vvTrack resolves the stream URL), the puts
        // after it in this block are skipped and the puts before it stay.
        try {
            motuVideoPlayErrInfo.extInfoData.put("isCDN", Track.cdn);
            motuVideoPlayErrInfo.extInfoData.put("URL", this.playerErrorMsg != null ? this.playerErrorMsg.URL : track.vvTrack.getStreamSegUrl(sdkVideoInfo));
            motuVideoPlayErrInfo.extInfoData.put("IP", motuVideoPlayErrInfo.cdnIP);
            motuVideoPlayErrInfo.extInfoData.put("via", this.playerErrorMsg != null ? this.playerErrorMsg.via : "");
            motuVideoPlayErrInfo.extInfoData.put("connList", this.playerErrorMsg != null ? this.playerErrorMsg.connList : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Defaults to "0" and is replaced by the play mode when sdkVideoInfo exists.
        motuVideoPlayErrInfo.extInfoData.put("isRtmpe", "0");
        if (sdkVideoInfo != null) {
            motuVideoPlayErrInfo.extInfoData.put("isRtmpe", String.valueOf(sdkVideoInfo.getPlayMode()));
        }
        motuVideoPlayErrInfo.extInfoData.put("decodingType", TrackUtil.getDecodingTypeCode(sdkVideoInfo));
        try {
            // Stays empty unless the loaded UPS data carries a client net IP.
            motuVideoPlayErrInfo.extInfoData.put("clientIP", "");
            if (sdkVideoInfo != null && sdkVideoInfo.getVideoInfo() != null && sdkVideoInfo.getVideoInfo().getUps() != null
                    && sdkVideoInfo.getVideoInfo().getUps().ups_client_netip != null) {
                motuVideoPlayErrInfo.extInfoData.put("clientIP", sdkVideoInfo.getVideoInfo().getUps().ups_client_netip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reflects the network state when the report is built, not when the error happened.
        if (Util.isNetworkAvailable(this.context)) {
            motuVideoPlayErrInfo.extInfoData.put("brokenLink", "0");
        } else {
            motuVideoPlayErrInfo.extInfoData.put("brokenLink", "1");
        }
        motuVideoPlayErrInfo.extInfoData.put("vvSource", playVideoInfo.getExtras().getString("vvSource", ""));
        motuVideoPlayErrInfo.extInfoData.put("videoCode", TrackUtil.getVideoCodeName(sdkVideoInfo));
        motuVideoPlayErrInfo.extInfoData.put("videoErrorCode", String.valueOf(errorcode));
        Map<String, String> extInfoData = motuVideoPlayErrInfo.extInfoData;
        // A prefetch play gets a fixed source identity; every other play sends an empty one.
        if (playVideoInfo.prefetch) {
            sourceIdentity = "\u56de\u770b\u6216\u9884\u7ea6";
        }
        extInfoData.put("sourceIdentity", sourceIdentity);
        MotuVideoPlayErrStatisticsInfo statisticsInfo = new MotuVideoPlayErrStatisticsInfo();
        statisticsInfo.extStatisticsData = new HashMap<>();
        // KTime and CDNTime start at -1.0 and are then set to 0.0 without a player error message,
        // or to the parsed value with one. -1.0 remains only if the try block throws before
        // reaching a put.
        statisticsInfo.extStatisticsData.put("KTime", -1.0);
        statisticsInfo.extStatisticsData.put("CDNTime", -1.0);
        // -1.0 means no loading was measured; for example, a duration of 850 ms is sent as 850.0.
        statisticsInfo.extStatisticsData.put("loading2backtime", this.loadingDuration > 0L ? parseDuration("" + this.loadingDuration) : -1.0);
        try {
            statisticsInfo.extStatisticsData.put("KTime", this.playerErrorMsg != null ? parseDuration(this.playerErrorMsg.KTime) : 0.0);
            statisticsInfo.extStatisticsData.put("CDNTime", this.playerErrorMsg != null ? parseDuration(this.playerErrorMsg.CDNTime) : 0.0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Playback speed from the tracked player at report time.
        statisticsInfo.extStatisticsData.put("speedX", track.getPlayer().getSpeed());
        VpmProxy.commitVideoPlayError(motuVideoPlayErrInfo, statisticsInfo, Boolean.valueOf(false));
    }
}
