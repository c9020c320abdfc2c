/*
 * Mutable record of one video playback's metrics, with defaults describing a successful on-demand
 * network play, filled in by the player side and sent by VideoStatistics.reportOnePlay. The timing
 * methods share startTime: onPlayStart sets the mark, and onUpsSuccess and onRenderStart each
 * store the milliseconds elapsed since it, so onPlayStart must be called first. onExtraInfo
 * rewrites a key=value detail string into key:value form, and onCpuUsage folds each CPU sample
 * into a running average and maximum. toString gives the text used in debug logs.
 */
package com.alipay.mobile.beehive.video.statistics;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class VideoReportEvent {
    public String monitorType = "onePlay"; //监控类型
    public String productType = "vod"; //业务模式
    public String businessId = ""; //业务大类
    public String sourceAppId = ""; //发起进入视频appId
    public String serviceScore = ""; //业务分值
    public String videoVid = ""; //视频Id
    public String status = "success"; //播放状态
    /**
     * Any value other than 0 makes reportOnePlay send a second failure event as well.
     */
    public int statusCode = 0; //播放状态码
    public int statusCodeDesc = 0; //播放状态码描述
    /**
     * reportOnePlay sends this in seconds as a float, so 1500 is reported as 1.5.
     */
    public long playDuration = 0; //播放时长  毫秒ms
    public String playerCore = "youku"; //播放器内核
    public String decodeCore = "software"; //解码器类型
    public String playWay = "net"; //播放方式
    public String exitWay = "userexit"; //播放退出状态
    public String mediaFormat = ""; //媒资的格式
    public String protoFormat = ""; //播放流协议
    public String upsHost = ""; //ups域名
    public String upsUrl = ""; //ups请求全路径
    public String videoCodec = ""; //视频的编解码器
    public String audioCodec = ""; //音频的编解码器
    public String videoDefinition = ""; //视频清晰度
    public long videoDuration = 0; //视频时长 毫秒ms
    public double avgVideoBitrate = 0.0; //视频平均码率
    public double avgVideoFps = 0.0; //视频平均帧率
    public long firstPlayCost = 0; //起播耗时 毫秒ms
    public long upsCost = 0; //ups耗时 毫秒ms
    public int cdnUrlReqCost = 0; //cdnurl请求耗时
    public int firstBufferingCost = 0; //首次buffer耗时
    public int impairTimes = 0; //播放卡顿次数
    public int impairDuration = 0; //播放卡顿时长
    public int droppedFrames = 0; //丢帧数
    public String firstPlayCostDetails = ""; // 起播详细耗时
    /**
     * -1 means no sample yet; onCpuUsage tests for a negative average to detect the first sample.
     */
    public float cpuAvgUsage = -1; //CPU平均使用率
    public float cpuMaxUsage = -1; //CPU最大使用率

    public String festivalId = "";
    /**
     * Left at 0 until onPlayStart; calling onPlayStart again moves the mark without clearing
     * upsCost or firstPlayCost.
     */
    private long startTime = 0; //开始计时的时间

    public final void onPlayStart() {
        startTime = System.currentTimeMillis();
    }

    public final void onUpsSuccess() {
        // Durations under 10 ms are reported as 0, so a cached or immediate UPS result does not
        // show up as a small non-zero cost. onPlayStart must run first, or the result is measured
        // from the epoch.
        upsCost = System.currentTimeMillis() - startTime;
        if (upsCost < 10) {
            upsCost = 0;
        }
    }

    /**
     * Measured from the same onPlayStart mark as upsCost, so the first-play cost includes the UPS
     * time.
     */
    public final void onRenderStart() {
        firstPlayCost = System.currentTimeMillis() - startTime;
    }

    /**
     * Keeps only pieces with exactly one '=' and both sides present, e.g. "a=1;b=2;;c;d=" becomes
     * "a:1;b:2;". Null or empty input returns early and leaves the previous value unchanged.
     */
    public final void onExtraInfo(String firstPlayCostDetails) {
        if (TextUtils.isEmpty(firstPlayCostDetails)) {
            return;
        }

        StringBuilder sb = new StringBuilder("");
        String[] fpcs = firstPlayCostDetails.split(";");
        if (null != fpcs && fpcs.length > 0) {
            for (String fpc : fpcs) {
                if (TextUtils.isEmpty(fpc)) {
                    continue;
                }
                String[] fpcsEle = fpc.split("=");
                if (null != fpcsEle && fpcsEle.length == 2) {
                    sb.append(fpcsEle[0] + ":" + fpcsEle[1] + ";");
                }
            }
        }
        // Replaces any earlier value; if no piece qualifies, the field becomes an empty string.
        this.firstPlayCostDetails = sb.toString();
    }

    /**
     * The average halves the weight of older samples rather than taking a plain mean: samples 40,
     * 60, 80 give 40 (the first sample averaged with itself), then 50, then 65. Because the
     * maximum starts at -1, the first non-negative sample always becomes the maximum.
     */
    public final void onCpuUsage(float usage) {
        if (cpuAvgUsage < 0) {
            cpuAvgUsage = usage;
        }
        cpuAvgUsage = (cpuAvgUsage + usage) / 2;
        if (usage > cpuMaxUsage) {
            cpuMaxUsage = usage;
        }
    }

    @Override
    public String toString() {
        return "VideoReportEvent{" +
                "monitorType='" + monitorType + '\'' +
                ", productType='" + productType + '\'' +
                ", businessId='" + businessId + '\'' +
                ", sourceAppId='" + sourceAppId + '\'' +
                ", serviceScore='" + serviceScore + '\'' +
                ", videoVid='" + videoVid + '\'' +
                ", status='" + status + '\'' +
                ", statusCode=" + statusCode +
                ", playDuration=" + playDuration +
                ", playerCore='" + playerCore + '\'' +
                ", decodeCore='" + decodeCore + '\'' +
                ", playWay='" + playWay + '\'' +
                ", exitWay='" + exitWay + '\'' +
                ", mediaFormat='" + mediaFormat + '\'' +
                ", protoFormat='" + protoFormat + '\'' +
                ", upsHost='" + upsHost + '\'' +
                ", upsUrl='" + upsUrl + '\'' +
                ", videoCodec='" + videoCodec + '\'' +
                ", audioCodec='" + audioCodec + '\'' +
                ", videoDefinition='" + videoDefinition + '\'' +
                ", videoDuration=" + videoDuration +
                ", avgVideoBitrate=" + avgVideoBitrate +
                ", avgVideoFps=" + avgVideoFps +
                ", firstPlayCost=" + firstPlayCost +
                ", upsCost=" + upsCost +
                ", cdnUrlReqCost=" + cdnUrlReqCost +
                ", firstBufferingCost=" + firstBufferingCost +
                ", impairTimes=" + impairTimes +
                ", impairDuration=" + impairDuration +
                ", droppedFrames=" + droppedFrames +
                ", firstPlayCostDetails='" + firstPlayCostDetails + '\'' +
                ", cpuAvgUsage=" + cpuAvgUsage +
                ", cpuMaxUsage=" + cpuMaxUsage +
                '}';
    }
}
