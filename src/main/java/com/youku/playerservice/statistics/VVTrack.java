/*
 * Collects timing and quality data for one player and reports it through VpmProxy as a "begin"
 * record when a play starts and an "end" record when it finishes, with separate field sets for
 * on-demand and live playback. Play time builds up across resume and pause segments, and the
 * startup delay runs from playStartTime to onRealVideoStart; both use a monotonic millisecond
 * clock taken from System.nanoTime. parseTraceInfo stores per-stage times from the native trace
 * string, and setStreamIndexAndIp records the segment index and server IPs that the reports read
 * later. The begin path parses cdnUrlReqDuration and fills extStatistics; the on-demand end report
 * reuses both and then clears extStatistics, so begin has to run before end. isFirstPlay is
 * static, so every instance shares it.
 */
package com.youku.playerservice.statistics;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.Logger;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.TimeTrace;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.StreamSegItem;
import com.youku.playerservice.statistics.proxy.UtProxy;
import com.youku.playerservice.statistics.proxy.VpmProxy;
import com.youku.playerservice.util.MappingTable;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.playerservice.util.UpsSwitch;
import com.youku.upsplayer.module.UpsTimeTraceBean;

import java.util.HashMap;
import java.util.List;

/**
 * 直播和点播公共的统计部分
 */
@MpaasClassInfo(Level = "product", ExportJarName = "unknown", Product = ":android-phone-wallet-beevideo")
public class VVTrack {
    /**
     * Milliseconds from playStartTime to the first rendered frame, set by onRealVideoStart.
     * Reports send it as both bufferLatency and videoFirstFrameDuration.
     */
    public long realVideoStartDuration;
    /**
     * Stored by parseTraceInfo before any check, and sent as D_Native_MainThread.
     */
    public long nativeMainThreadTime = 0;
    /**
     * Not computed here. Whatever callers store in this field and in videoFrameRate is copied
     * unchanged into both end reports.
     */
    public double avgVideoBitrate = 0.0;
    public double videoFrameRate = 0.0d;
    /**
     * The initialize pair appears in traceTime only when this value and initializeCallbackDuration
     * are both nonzero.
     */
    public long initializeDuration = 0l;
    /**
     * Zero means no measurement is pending. endInitializeCallback subtracts this value from
     * System.currentTimeMillis, so it has to be set from that same clock.
     */
    public long initializeCallbackStart = 0l; // 等待播放器初始化完成所消耗的时间开始
    public long initializeCallbackDuration = 0l; // 等待播放器初始化完成所消耗的时间
    // 播放开始时间
    public long playStartTime;
    /**
     * Static, so it is shared by all instances. It is cleared only by the on-demand end report.
     */
    protected static boolean isFirstPlay = true;
    private final Player player;
    private final PlayerConfig playerConfig;
    /**
     * When set, putCostStatistics takes ckeyCost, netCost and jsonParserCost from it. Otherwise
     * those three stay 0.
     */
    public UpsTimeTraceBean timeTraceBean;

    /**
     * Monotonic millisecond time at which the current playing segment began. 0 means no segment is
     * open, and both pause and resume test for that.
     */
    protected long segmentStartTime = 0;
    /**
     * Semicolon-joined list built by setStreamIndexAndIp. Only its first entry is reported, as IP.
     */
    protected String ipAddresses = "";
    /**
     * Sent as DolbyTime only in the on-demand end report. The begin report always sends 0.
     */
    protected long dolbyTime = 0;
    /**
     * 扩展统计字段
     */
    protected HashMap<String, Double> extStatistics = new HashMap<String, Double>();
    /**
     * Raw text from the trace key cdnUrlReqDuration. The begin reports append ".00" to it before
     * parsing.
     */
    protected String cdnUrlReqDurationText;
    // 累计播放时间
    protected long playTime = 0;
    protected int reservedInt = 0;
    protected int reservedCount = 0;
    /**
     * 流段索引
     */
    protected int streamSegIndex = 0;
    /**
     * Parsed only by the begin reports. Both end reports send this stored value, so they carry
     * whatever the last begin parsed.
     */
    protected double cdnUrlReqDuration;
    /**
     * Stage times kept as the text parsed from the trace. Each one is null when its key was
     * absent, and putCostStatistics turns a null into 0 through parseDouble.
     */
    protected String cdnOnPrepare;
    protected String cdnOnPrepareOpen;
    protected String cdnFindStreamInfo;
    protected String cdnReadFirstFrame;
    protected String decodeFirstFrame;
    protected String cndOpenAvio;
    protected String cndOpenHeader;
    protected String pipeCreate;
    /**
     * Shared with the owning Track. Its isStarted flag, its impairment counters and its CDN flag
     * feed the reports.
     */
    private final Track track;
    private PlayTimeTrack playTimeTrack;

    /**
     * Player and config come from playerTrack and stay fixed for the life of this object.
     */
    public VVTrack(PlayerTrack playerTrack, Track track) {
        player = playerTrack.getPlayer();
        playerConfig = player.getConfig();
        this.track = track;
    }

    /**
     * 暂停播放
     */
    public final void pause() {
        Logger.d("[Statistics-Track]VVTrack", "pause playTime:" + playTime);
        // A segment is open only while segmentStartTime is positive, so a second pause adds
        // nothing. Example: resume at 1000 ms and pause at 4500 ms adds 3500 ms to playTime.
        // Math.max keeps the added amount from going negative.
        if (this.segmentStartTime > 0) {
            long nowTime = System.nanoTime() / 1000000;
            playTime += Math.max(nowTime - this.segmentStartTime, 0);
        }
        // Marks the segment closed, so the next resume opens a fresh one.
        this.segmentStartTime = 0;
    }

    public final void resume() {
        // Opens a segment only when none is open, so repeated resume calls keep the earlier start.
        if (this.segmentStartTime <= 0) {
            this.segmentStartTime = System.nanoTime() / 1000000;
        }
        // Before the track is started, the startup clock is set at most once here. markStartTime
        // overwrites it with no condition.
        if (!track.isStarted && playStartTime <= 0) {
            playStartTime = System.nanoTime() / 1000000;
        }
    }

    /**
     * 开始播放视频
     */
    public final void trackPlayStart(SdkVideoInfo sdkVideoInfo, PlayVideoInfo videoInfo) {
        // Plays with no info or an empty vid send no begin record.
        if (sdkVideoInfo == null || TextUtils.isEmpty(sdkVideoInfo.getVid())) {
            return;
        }

        Logger.d("[Statistics-Track]VVTrack", "Track类的onPlayStart记录的开始播放时间:" + sdkVideoInfo.getEndPosition());
        sdkVideoInfo.getVid();
        dispatchPlayStart(sdkVideoInfo, videoInfo);

    }

    private void dispatchPlayStart(SdkVideoInfo sdkVideoInfo, PlayVideoInfo videoInfo) {
        // Both strings hold the same startup delay with two decimals. Locale.CHINA gives a "."
        // separator, so parseDouble reads the text back: 1234 ms becomes "1234.00" and then
        // 1234.0.
        String firstBufferTime = String.format(java.util.Locale.CHINA, "%.2f", (float) realVideoStartDuration);
        String avInterval = String.format(java.util.Locale.CHINA, "%.2f", (float) realVideoStartDuration);
        // On-demand info goes to the VOD builder. Streaming-only info goes to the live builder.
        // videoInfo is read with no null check, here for prefetch and later for its extras.
        if (null != sdkVideoInfo && !sdkVideoInfo.isStreamingOnly()) {
            trackVpmPlayStart(sdkVideoInfo.getNetType(), videoInfo, sdkVideoInfo, firstBufferTime, avInterval, videoInfo.prefetch);
        } else {
            trackVpmPlayStartForLive(videoInfo, sdkVideoInfo);
        }
    }

    /**
     * 点播vpm的vv开始统计数据上传
     */
    private void trackVpmPlayStart(String playWay, PlayVideoInfo videoInfo, SdkVideoInfo sdkVideoInfo, String firstBufferTime, String avInterval, boolean isOpenAd) {
        // playWay is the network type passed in by the caller. isOpenAd carries videoInfo.prefetch
        // and only selects sourceIdentity.
        Logger.d("[Statistics-Track]VVTrack", "vpm播放开始统计, trackVpmPlayStart");

        MotuMediaInfo info = new MotuMediaInfo();
        info.playType = "begin";
        info.playWay = playWay;
        info.videoCode = getVideoCode(sdkVideoInfo);
        if (null != sdkVideoInfo) {
            info.videoFormat = MappingTable.getVideoFormat(sdkVideoInfo);
        }
        info.mediaType = MotuMediaType.VOD;
        info.playerCore = "12";
        info.extInfoData = new HashMap<String, String>();
        info.extInfoData.put("videoType", (null != sdkVideoInfo) ? sdkVideoInfo.getCtype() : ""); // 视频类型ctype
        info.extInfoData.put("isRtmpe", "0");
        // isRtmpe defaults to "0" and is replaced by the play mode whenever info is present.
        if (null != sdkVideoInfo) {
            info.extInfoData.put("isRtmpe", String.valueOf(sdkVideoInfo.getPlayMode()));
        }
        info.extInfoData.put("isCDN", Track.cdn);
        // First entry of ipAddresses, or "" when none was recorded.
        info.extInfoData.put("IP", getFirstIp());// IP
        info.extInfoData.put("vvSource", videoInfo.getExtras().getString("vvSource", ""));
        info.extInfoData.put("decodingType",
                getDecodingType(sdkVideoInfo));// 硬解或软解
        info.extInfoData.put("psid", (null != sdkVideoInfo ? sdkVideoInfo.getPsid() : ""));
        info.extInfoData.put("preloadinfo", videoInfo.getExtras().getString("preloadInfo", ""));
        info.extInfoData.put("multiCDN", (null != sdkVideoInfo ? String.valueOf(sdkVideoInfo.checkStreamCdn()) : ""));
        info.extInfoData.put("shiftCDN", track.getCdnFlag());
        info.extInfoData.put("traceTime", buildTraceTime(videoInfo.getExtras()));
        // getStreamSegUrl returns null when the segment index is past the end of the segment list,
        // so URL can be null.
        info.extInfoData.put("URL", track.vvTrack.getStreamSegUrl(sdkVideoInfo));
        info.extInfoData.put("vid", (null != sdkVideoInfo ? sdkVideoInfo.getVid() : ""));
        // Sends the shared flag without clearing it.
        info.extInfoData.put("isFirstPlay", isFirstPlay ? "1" : "0");

        info.beforeDurationAdtype = "无广告";

        info.extInfoData.put("isVip", isVip() ? "1" : "0");

        info.extInfoData.put("sourceIdentity", isOpenAd ? "回看或预约" : "");

        //如果是从缓存播放，则标记为1，否则标记为0
        info.extInfoData.put("isPlayFromCache", String.valueOf(videoInfo.getExtras().getInt("isPlayFromCache", 0)));

        // Left empty at begin. The end report fills vvEndTime from the end position.
        info.extInfoData.put("vvEndTime", "");

        // 杜比流标志
        info.extInfoData.put("DolbyType", (null != sdkVideoInfo ? sdkVideoInfo.getDolbyStreamType() : ""));

        info.extInfoData.put("compressType", UpsSwitch.isCompress() ? "1" : "0");// 压缩请求标识，1压缩，0非压缩

        // 统计数据
        MotuStatisticsInfo vpmStatisticsInfo = new MotuStatisticsInfo(); // VPM统计字段
        vpmStatisticsInfo.extStatisticsData = new HashMap<String, Double>();
        // Whole-number text such as "35" becomes "35.00" and parses to 35.0. When no trace was
        // parsed, the text is "null.00", which parseDouble reports and turns into 0. The result is
        // kept in the field for the end report.
        cdnUrlReqDuration = parseDouble(cdnUrlReqDurationText + ".00");
        vpmStatisticsInfo.cdnUrlReqDuration = cdnUrlReqDuration;
        vpmStatisticsInfo.bufferLatency = parseDouble(firstBufferTime);
        vpmStatisticsInfo.videoFirstFrameDuration = parseDouble(avInterval);

        // degradeTimes is always 0 here.
        vpmStatisticsInfo.extStatisticsData.put("degradeTimes", 0d); // 画质降级次数
        // FrameLossCount 是丢帧次数,也就是掉帧次数.
        vpmStatisticsInfo.extStatisticsData.put("FrameLossCount", (double) track.impairmentTrack.stallCount);
        // putCostStatistics fills extStatistics before the copy. The entries are not cleared here,
        // so the on-demand end report sends them again and clears them afterwards.
        if (null != extStatistics) {
            putCostStatistics();
            vpmStatisticsInfo.extStatisticsData.putAll(extStatistics);
        }

        vpmStatisticsInfo.extStatisticsData.put("DolbyTime", 0d); // 杜比解码总时长

        VpmProxy.commitOnePlay(info, vpmStatisticsInfo);
        TrackUtil.logStatistics("[Statistics-Track]VVTrack", "onePlay vvbegin", info, vpmStatisticsInfo);
    }

    /**
     * 直播vpm的vv开始统计数据上传
     */
    private void trackVpmPlayStartForLive(PlayVideoInfo videoInfo, SdkVideoInfo sdkVideoInfo) {
        // playWay stays "net" when info is null, becomes "local" for forced-trial info, and
        // otherwise takes the network type.
        Logger.d("[Statistics-Track]VVTrack", "vpm直播埋点:播放开始统计, trackVpmPlayStartForLive");

        MotuMediaInfo info = new MotuMediaInfo();
        info.playType = "begin";
        info.mediaType = MotuMediaType.LIVE;
        info.extInfoData = new HashMap<String, String>();
        info.playWay = "net";
        if (null != sdkVideoInfo) {
            //如果是离线播放
            if (sdkVideoInfo.isForcedTrial()) {
                info.playWay = "local";
            } else {
                info.playWay = sdkVideoInfo.getNetType();
            }
        }
        info.extInfoData.put("liveId", (null == sdkVideoInfo) ? "" : sdkVideoInfo.getVid());
        info.extInfoData.put("liveUrl", (null == sdkVideoInfo) ? "" : sdkVideoInfo.getUrl());
        info.extInfoData.put("userId", getUserId());
        info.extInfoData.put("utdId", UtProxy.getInstance().getUtdid());
        info.extInfoData.put("isRtmpe", "0");
        info.extInfoData.put("psid", (null != sdkVideoInfo ? sdkVideoInfo.getPsid() : ""));
        info.extInfoData.put("sourceIdentity", "优酷");
        //如果是从缓存播放，则标记为1，否则标记为0
        info.extInfoData.put("isPlayFromCache", String.valueOf(videoInfo.getExtras().getInt("isPlayFromCache", 0)));
        info.extInfoData.put("isCDN", Track.cdn);

        // 统计数据
        MotuStatisticsInfo vpmStatisticsInfo = new MotuStatisticsInfo(); // VPM统计字段
        vpmStatisticsInfo.extStatisticsData = new HashMap<String, Double>();
        // Same parse as the on-demand begin. The stored value is what the live end report sends.
        // The live begin fills no startup delay or cost entries.
        cdnUrlReqDuration = parseDouble(cdnUrlReqDurationText + ".00");
        vpmStatisticsInfo.cdnUrlReqDuration = cdnUrlReqDuration;
        VpmProxy.commitOnePlay(info, vpmStatisticsInfo);
        TrackUtil.logStatistics("[Statistics-Track]VVTrack", "onePlay vvbegin", info, vpmStatisticsInfo);
    }

    /**
     * 点播每次播放结束提交vpm播放性能
     */
    public final void trackVpmCommitPlayKeyStatistics(PlayVideoInfo videoInfo, SdkVideoInfo sdkVideoInfo) {
        // Reads cdnUrlReqDuration and extStatistics as the begin record left them, so begin has to
        // precede this call for them to describe this play.
        Logger.d("[Statistics-Track]VVTrack", "vpm单次播放视频核心性能统计, trackVpmCommitPlayKeyStatistics");

        String firstBufferTime = String.format(java.util.Locale.CHINA, "%.2f",
                (float) realVideoStartDuration);
        String avInterval = String.format(java.util.Locale.CHINA, "%.2f", (float) realVideoStartDuration);
        MotuMediaInfo info = new MotuMediaInfo();
        info.mediaType = MotuMediaType.VOD;
        info.videoCode = getVideoCode(sdkVideoInfo);
        if (null != sdkVideoInfo) {
            info.videoFormat = MappingTable.getVideoFormat(sdkVideoInfo);
        }
        info.playType = "end";
        info.playWay = "net";
        // playWay stays "net" when info is null, becomes "local" for forced-trial info, and
        // otherwise takes the network type.
        if (null != sdkVideoInfo) {
            //如果是离线播放
            if (sdkVideoInfo.isForcedTrial()) {
                info.playWay = "local";
            } else {
                info.playWay = sdkVideoInfo.getNetType();
            }
        }
        info.playerCore = "12";
        info.extInfoData = new HashMap<String, String>();
        info.extInfoData.put("videoType", (null != sdkVideoInfo) ? sdkVideoInfo.getCtype() : "");// 视频类型ctype
        info.extInfoData.put("isRtmpe", "0");
        if (null != sdkVideoInfo) {
            info.extInfoData.put("isRtmpe", String.valueOf(sdkVideoInfo.getPlayMode()));
        }
        info.extInfoData.put("vid", (null != sdkVideoInfo ? sdkVideoInfo.getVid() : ""));// VideoId
        info.extInfoData.put("isCDN", Track.cdn);// 是否CDN
        info.extInfoData.put("vvSource", videoInfo.getExtras().getString("vvSource", ""));// VV来源
        info.extInfoData.put("decodingType",
                getDecodingType(sdkVideoInfo));// 硬解或软解
        info.extInfoData.put("psid", (null != sdkVideoInfo ? sdkVideoInfo.getPsid() : ""));
        info.extInfoData.put("preloadinfo", videoInfo.getExtras().getString("preloadInfo", ""));
        info.extInfoData.put("multiCDN", (null != sdkVideoInfo ? String.valueOf(sdkVideoInfo.checkStreamCdn()) : ""));
        info.extInfoData.put("shiftCDN", track.getCdnFlag());
        info.extInfoData.put("traceTime", buildTraceTime(videoInfo.getExtras()));
        info.extInfoData.put("isFirstPlay", isFirstPlay ? "1" : "0");
        // The first on-demand end report clears the shared flag, so every later report from any
        // instance sends "0".
        if (isFirstPlay) {
            isFirstPlay = false;
        }
        info.extInfoData.put("isVip", isVip() ? "1" : "0");
        // Same choice as in the begin report: prefetch plays are labeled, and all others send "".
        info.extInfoData.put("sourceIdentity", videoInfo.prefetch ? "回看或预约" : "");
        //如果是从缓存播放，则标记为1，否则标记为0
        info.extInfoData.put("isPlayFromCache", String.valueOf(videoInfo.getExtras().getInt("isPlayFromCache", 0)));
        info.beforeDurationAdtype = "无广告";

        info.extInfoData.put("URL", getStreamSegUrl(sdkVideoInfo)); // 流段url

        // The end position of the play, as text, or "" without info.
        info.extInfoData.put("vvEndTime", (null != sdkVideoInfo ? String.valueOf(sdkVideoInfo.getEndPosition()) : ""));// vv结束时间

        // 杜比流标志
        info.extInfoData.put("DolbyType", (null != sdkVideoInfo ? sdkVideoInfo.getDolbyStreamType() : ""));

        info.extInfoData.put("compressType", UpsSwitch.isCompress() ? "1" : "0");// 压缩请求标识，1压缩，0非压缩

        // 统计数据
        MotuStatisticsInfo vpmStatisticsInfo = new MotuStatisticsInfo(); // VPM统计字段
        vpmStatisticsInfo.avgVideoBitrate = avgVideoBitrate;

        vpmStatisticsInfo.bufferLatency = parseDouble(firstBufferTime);
        // Impairment totals are read from the shared track at the moment this report is built.
        vpmStatisticsInfo.impairmentDuration = track.impairmentTrack.totalImpairmentTime;
        vpmStatisticsInfo.impairmentFrequency = track.impairmentTrack.impairmentCount;

        vpmStatisticsInfo.videoFirstFrameDuration = parseDouble(avInterval);
        if (sdkVideoInfo != null) {
            vpmStatisticsInfo.videoPlayDuration = sdkVideoInfo.getDurationMs();// 视频播放总时长
        }

        vpmStatisticsInfo.videoFrameRate = videoFrameRate;// 视频帧率
        // playTime is widened to float and capped at 60,000,000 ms (10 × 60 × 100000). It is then
        // formatted and parsed back, so 3500 ms gives "3500.00" and then 3500.0.
        vpmStatisticsInfo.duration = parseDouble(String.format(java.util.Locale.CHINA, "%.2f",
                Math.min(playTime, 10 * 60 * 100000f))); // 播放时间

        vpmStatisticsInfo.extStatisticsData = new HashMap<String, Double>();
        vpmStatisticsInfo.extStatisticsData.put("FrameLossCount", (double) track.impairmentTrack.stallCount); // 丢帧次数

        // The value stored by the begin report. It is not parsed again here.
        vpmStatisticsInfo.cdnUrlReqDuration = cdnUrlReqDuration;
        if (null != extStatistics) {
            // Copies the entries filled at begin, then clears them so the next play starts empty.
            vpmStatisticsInfo.extStatisticsData.putAll(extStatistics);
            extStatistics.clear();
        }
        // 重置播放耗时统计
        if (null != playTimeTrack) {
            playTimeTrack.reset();
        }
        vpmStatisticsInfo.extStatisticsData.put("DolbyTime", (double) dolbyTime); // 杜比解码总时长
        // loopPlayIndex从bundle里面取
        info.extInfoData.put("loopPlayIndex", videoInfo.getExtras().getInt("loopPlayIndex") + "");

        VpmProxy.commitOnePlay(info, vpmStatisticsInfo);
        TrackUtil.logStatistics("[Statistics-Track]VVTrack", "onePlay vvend", info, vpmStatisticsInfo);
    }

    /**
     * 在直播中,每次播放结束提交vpm播放性能
     */
    public final void trackVpmCommitPlayKeyStatisticsForLive(PlayVideoInfo videoInfo, SdkVideoInfo sdkVideoInfo) {
        Logger.d("[Statistics-Track]VVTrack", "vpm直播埋点:单次播放视频核心性能统计, trackVpmCommitPlayKeyStatisticsForLive");
        MotuMediaInfo info = new MotuMediaInfo();
        info.mediaType = MotuMediaType.LIVE;
        info.videoCode = getVideoCode(sdkVideoInfo);
        // "-1" stays when info is missing. Otherwise the format comes from the quality level
        // rather than from the stream.
        info.videoFormat = "-1";
        if (null != sdkVideoInfo) {
            info.videoFormat = MappingTable.getVideoFormatByQuality(sdkVideoInfo.getQualityLevel());
        }
        info.playType = "end";
        info.playWay = "net";
        // Same playWay choice as in the other reports.
        if (null != sdkVideoInfo) {
            //如果是离线播放
            if (sdkVideoInfo.isForcedTrial()) {
                info.playWay = "local";
            } else {
                info.playWay = sdkVideoInfo.getNetType();
            }
        }

        info.extInfoData = new HashMap<String, String>();
        info.extInfoData.put("liveId", (null == sdkVideoInfo) ? "" : sdkVideoInfo.getVid());
        info.extInfoData.put("liveUrl", (null == sdkVideoInfo) ? "" : sdkVideoInfo.getUrl());
        info.extInfoData.put("userId", getUserId());
        info.extInfoData.put("utdId", UtProxy.getInstance().getUtdid());

        info.extInfoData.put("vid", (null != sdkVideoInfo ? sdkVideoInfo.getVid() : ""));// VideoId

        info.extInfoData.put("isRtmpe", "0");
        info.extInfoData.put("psid", (null != sdkVideoInfo ? sdkVideoInfo.getPsid() : ""));
        info.extInfoData.put("sourceIdentity", "优酷");
        //如果是从缓存播放，则标记为1，否则标记为0
        info.extInfoData.put("isPlayFromCache", String.valueOf(videoInfo.getExtras().getInt("isPlayFromCache", 0)));
        info.extInfoData.put("isCDN", Track.cdn);
        // 统计数据
        MotuStatisticsInfo vpmStatisticsInfo = new MotuStatisticsInfo(); // VPM统计字段
        vpmStatisticsInfo.avgVideoBitrate = avgVideoBitrate;
        vpmStatisticsInfo.impairmentDuration = track.impairmentTrack.totalImpairmentTime;
        vpmStatisticsInfo.impairmentFrequency = track.impairmentTrack.impairmentCount;
        // Same 60,000,000 ms cap and round trip as in the on-demand end report.
        vpmStatisticsInfo.duration = parseDouble(String.format(java.util.Locale.CHINA, "%.2f",
                Math.min(playTime, 10 * 60 * 100000f))); // 播放时间

        // For live plays, the video duration copies the play duration when info is present and is
        // 0 otherwise.
        vpmStatisticsInfo.videoPlayDuration = 0d;
        if (null != sdkVideoInfo) {
            vpmStatisticsInfo.videoPlayDuration = vpmStatisticsInfo.duration;// 视频播放总时长
        }
        vpmStatisticsInfo.videoFrameRate = videoFrameRate;// 视频帧率

        vpmStatisticsInfo.cdnUrlReqDuration = cdnUrlReqDuration;

        vpmStatisticsInfo.extStatisticsData = new HashMap<String, Double>();
        // The current playback speed, read when this report is built. The live end report carries
        // no extStatistics and does not clear isFirstPlay.
        vpmStatisticsInfo.extStatisticsData.put("speedX", player.getSpeed()); // 倍速参数

        VpmProxy.commitOnePlay(info, vpmStatisticsInfo);
        TrackUtil.logStatistics("[Statistics-Track]VVTrack", "onePlay vvend", info, vpmStatisticsInfo);
    }

    /**
     * 记录initialize回调完成所消耗的时间
     */
    public final void endInitializeCallback() {
        // A zero start means nothing is pending, so repeated calls keep the first result. Example:
        // a start of 10000 and a current time of 10250 give 250 ms, and the start is then reset to
        // 0.
        if (initializeCallbackStart != 0) {
            // 记录initialize回调完成所消耗的时间
            initializeCallbackDuration = System.currentTimeMillis() - initializeCallbackStart;
            // 回复起始的值
            initializeCallbackStart = 0;
        }
    }


    /**
     * The trace text and the initialize info are joined by ";". The enableAASC part is always
     * appended with its own leading ";". With an empty trace and no initialize info, the result is
     * ";enableAASC:0". The key is the "enableAASC" that PlayerTrack writes.
     */
    private String buildTraceTime(Bundle bundle) {

        // 处理 核心埋点轨迹
        StringBuilder sb = new StringBuilder();
        // traceTime字符串拼接
        if (!TextUtils.isEmpty(TimeTrace.getTrace())) {
            sb.append(TimeTrace.getTrace());
        }

        // 初始化耗时埋点
        String initializeDurationInfo = getInitializeDurationInfo();
        // A separator is added only when both parts exist. Example: trace "a" and initialize info
        // "initializeDuration:120;initializeCallbackDuration:30" give
        // "a;initializeDuration:120;initializeCallbackDuration:30;enableAASC:0" when the bundle
        // has no key.
        if (!TextUtils.isEmpty(sb.toString())
                && !TextUtils.isEmpty(initializeDurationInfo)) {
            sb.append(";");
        }
        if (!TextUtils.isEmpty(initializeDurationInfo)) {
            sb.append(initializeDurationInfo);
        }
        // The bundle is read with no null check. getInt falls back to 0 for a missing key.
        sb.append(";enableAASC:").append(bundle.getInt("enableAASC", 0));
        return sb.toString();
    }

    private void setNativeMainThreadTime(long nativeMainThreadTime) {
        this.nativeMainThreadTime = nativeMainThreadTime;
    }

    /**
     * 解析以";"分隔的key=value埋点信息
     */
    public final void parseTraceInfo(Object netTraceTime, long nativeMainThreadTime) {
        // Stored first, so it is set even when the trace is null.
        setNativeMainThreadTime(nativeMainThreadTime);
        if (netTraceTime == null) {
            return;
        }
        try {
            String traceStr = netTraceTime.toString();
            // Entries are split on ";" and then on "=". Only pieces with exactly two parts are
            // kept: "x=" yields ["x"] and "a=b=c" yields three parts, so both are dropped. A key
            // that repeats keeps its last value.
            String[] values = traceStr.split(";");
            if (values == null) {
                return;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < values.length; i++) {
                if (TextUtils.isEmpty(values[i])) {
                    continue;
                }
                String[] value = values[i].split("=");
                if (value != null && value.length == 2) {
                    map.put(value[0], value[1]);
                }
            }

            // A key that is absent sets its field to null, which replaces any earlier value.
            cdnOnPrepare = map.get("D_CDN_ONPrepare");
            cdnOnPrepareOpen = map.get("D_CDN_ONPrepare_open");
            cdnFindStreamInfo = map.get("D_CDN_Find_StreamInfo");
            cdnReadFirstFrame = map.get("D_CDN_READ_First_Frame");
            decodeFirstFrame = map.get("D_Decode_First_Frame");
            cndOpenAvio = map.get("D_CND_OPEN_AVIO");
            cndOpenHeader = map.get("D_CND_OPEN_Header");
            pipeCreate = map.get("D_PIPE_Create");
            cdnUrlReqDurationText = map.get("cdnUrlReqDuration");
            if (playTimeTrack != null) {
                playTimeTrack.setOnPrepareTotalTime(cdnOnPrepare);
                playTimeTrack.setUrlProbeTime(cdnOnPrepareOpen);
                playTimeTrack.setDecoderLookupTime(cdnFindStreamInfo);
                playTimeTrack.setFirstFrameReadTime(cdnReadFirstFrame);
                playTimeTrack.setFirstFrameRenderTime(decodeFirstFrame);
                playTimeTrack.setPlayerCoreTotalTime(cdnUrlReqDurationText);
                playTimeTrack.setRecordedTime(nativeMainThreadTime);
            }
        } catch (Exception e) {
            Logger.e("[Statistics-Track]VVTrack", e);
        } catch (Error error) {
            Logger.e("[Statistics-Track]VVTrack", error);
        }

    }

    /**
     * The three request costs default to 0 and are overwritten from timeTraceBean when it is set.
     * The timing map is added before the stage keys, so the stage keys win where both use the same
     * name. Each stage text goes through parseDouble, so a null or non-numeric one becomes 0 and
     * is reported.
     */
    private void putCostStatistics() {
        extStatistics.put("ckeyCost", 0d);
        extStatistics.put("netCost", 0d);
        extStatistics.put("jsonParserCost", 0d);

        if (timeTraceBean != null) {
            extStatistics.put("ckeyCost", (double) timeTraceBean.timeGetCkey);
            extStatistics.put("netCost", (double) timeTraceBean.timeStartParseResult);
            extStatistics.put("jsonParserCost", (double) timeTraceBean.timeEndParse);
        }

        if (playTimeTrack != null) {
            extStatistics.putAll(playTimeTrack.getTimeCostMap());
        }

        extStatistics.put("D_CDN_ONPrepare", parseDouble(cdnOnPrepare));
        extStatistics.put("D_CDN_ONPrepare_open", parseDouble(cdnOnPrepareOpen));
        extStatistics.put("D_CDN_Find_StreamInfo", parseDouble(cdnFindStreamInfo));
        extStatistics.put("D_CDN_READ_First_Frame", parseDouble(cdnReadFirstFrame));
        extStatistics.put("D_Decode_First_Frame", parseDouble(decodeFirstFrame));

        extStatistics.put("D_CND_OPEN_AVIO", parseDouble(cndOpenAvio));
        extStatistics.put("D_CND_OPEN_Header", parseDouble(cndOpenHeader));

        extStatistics.put("D_PIPE_Create", parseDouble(pipeCreate));
        extStatistics.put("D_Native_MainThread", (double) nativeMainThreadTime);

    }

    /**
     * 获得初始化流消耗的时间数据,如果两个字段(initializeDuration , initializeCallbackDuration)
     * 有一个为0,则不显示
     */
    private String getInitializeDurationInfo() {
        String initializeDurationInfo = null;
        // Returns null unless both durations are nonzero. Example: 120 and 30 give
        // "initializeDuration:120;initializeCallbackDuration:30".
        if (initializeDuration != 0 && initializeCallbackDuration != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("initializeDuration").append(":").append(initializeDuration).append(";");
            sb.append("initializeCallbackDuration").append(":").append(initializeCallbackDuration);
            initializeDurationInfo = sb.toString();
        }
        return initializeDurationInfo;
    }

    /**
     * 用于获取当前播放的视频/直播流信息的videoCode
     */
    private static MotuVideoCode getVideoCode(SdkVideoInfo sdkVideoInfo) {
        // Missing info or a missing selected stream reports H264. HEVC is chosen only when the
        // selected stream says it is H265.
        if (null == sdkVideoInfo || sdkVideoInfo.getSelectedStream() == null) {
            return MotuVideoCode.H264;

        }

        if (sdkVideoInfo.getSelectedStream().isH265()) {
            return MotuVideoCode.HEVC;
        } else {
            return MotuVideoCode.H264;
        }
    }

    /**
     * 获得第一个IP地址
     */
    private String getFirstIp() {
        String firstIp = "";
        if (null != ipAddresses) {
            String[] ips = ipAddresses.split(";");
            firstIp = ips[0];
        }
        return firstIp;
    }

    /**
     * The value sent is the ordinal of the DecodingType as text. isHardwareDecode selects HARDWARE,
     * and everything else, including null, selects SOFTWARE.
     */
    private static String getDecodingType(SdkVideoInfo sdkVideoInfo) {
        return sdkVideoInfo != null && sdkVideoInfo.isHardwareDecode() ? DecodingType.HARDWARE.ordinal() + "" : DecodingType.SOFTWARE.ordinal() + "";
    }

    /**
     * Returns "" when there is no selected stream or the indexed segment is null. Returns null
     * when the segment list is empty or streamSegIndex is past its end. A segment with no URL
     * falls back to its RTMP URL, and then to "".
     */
    protected final String getStreamSegUrl(SdkVideoInfo videoInfo) {
        if ((null == videoInfo) || (null == videoInfo.getSelectedStream())) {
            return "";
        }
        List<StreamSegItem> segmentItems = videoInfo.getSelectedStream().getSegments();
        if ((null != segmentItems) && (segmentItems.size() > 0)
                && (streamSegIndex < segmentItems.size())) {
            StreamSegItem streamSegItem = segmentItems.get(streamSegIndex);
            if (null != streamSegItem) {
                String url = "";
                if (!TextUtils.isEmpty(streamSegItem.getUrl())) {
                    url = streamSegItem.getUrl();
                } else if (!TextUtils.isEmpty(streamSegItem.getRtmpUrl())) {
                    url = streamSegItem.getRtmpUrl();
                }
                return url;
            } else {
                return "";
            }
        } else {
            return null;
        }
    }

    /**
     * 设置流段索引
     */
    public final void setStreamSegIndex(int streamSegIdx) {
        streamSegIndex = streamSegIdx;
    }

    /**
     * 添加流段索引和IP地址
     */
    public final void setStreamIndexAndIp(int streamSegIndex, int ipAddress) {
        this.streamSegIndex = streamSegIndex;
        String ipAddressStr = PlayerUtil.intToIp(ipAddress);
        if (!TextUtils.isEmpty(ipAddressStr)) {
            if (ipAddressStr.equals("0.0.0.0")) {
                ipAddressStr = "";
            }
            if (ipAddresses.equals("")) {
                ipAddresses = ipAddressStr;
            } else {
                ipAddresses += ";" + ipAddressStr;
            }
        }
    }

    private boolean isVip() {
        // VIP only when the token provider answers exactly "true". The comparison is
        // case-sensitive.
        String vip = playerConfig.getTokenProvider().call("isVip");
        return vip.equals("true");
    }

    public final String getUserId() {
        return playerConfig.getTokenProvider().call("userId");
    }

    /**
     * Double.valueOf throws NullPointerException for null and NumberFormatException for bad text.
     * Both are caught, reported through commitError with the input, and turned into 0. "12.00"
     * gives 12.0.
     */
    private static double parseDouble(String str) {
        double value = 0;
        try {
            value = Double.valueOf(str);

            return value;
        } catch (Exception e) {
            VpmProxy.commitError("vpm", "commitPlayKeyStatistics", "01", str);

            return 0;
        }
    }

    /**
     * vv计算相关。onVideoStartRendering 区间计算
     */
    public final void onRealVideoStart() {
        // Measured only after the track has started. Example: playStartTime 5000 and a current
        // time of 6200 give a startup delay of 1200 ms.
        if (!track.isStarted) {
            return;
        }
        long nowTime = System.nanoTime() / 1000000;
        realVideoStartDuration = nowTime - playStartTime;
        Logger.e("[Statistics-Track]VVTrack", "onRealVideoStart, start-duration=" + realVideoStartDuration);
    }

    /**
     * Overwrites the startup clock with no condition, unlike resume, which sets it only once
     * before the track starts.
     */
    public final void markStartTime() {
        playStartTime = System.nanoTime() / 1000000;
    }
}
