/*
 * Sends a filled VideoReportEvent to the logging service as AntEvent records. reportOnePlay builds
 * event 10041 from nearly every field, turning numbers into strings, and sends it. If the status
 * code is nonzero, it then sends a shorter event 10081 through reportUnAvailable. Both methods are
 * static and keep no state between calls.
 */
package com.alipay.mobile.beehive.video.statistics;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class VideoStatistics {

    /**
     * Needs a non-null event. Fields are read as they are at call time, so all timing and CPU
     * methods on the event should have run before this.
     */
    public static void reportOnePlay(VideoReportEvent videoReportEvent) {
        LogUtils.logDebug("VideoStatistics", "reportOnePlay, event=" + videoReportEvent);
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID("10041")
                .setBizType("middle")
                .setLoggerLevel(2);

        // Receivers match on these exact key strings, so a renamed key changes the report's
        // schema.
        builder.addExtParam("monitor_type", videoReportEvent.monitorType);
        builder.addExtParam("product_type", videoReportEvent.productType);
        builder.addExtParam("business_id", videoReportEvent.businessId);
        builder.addExtParam("source_appid", videoReportEvent.sourceAppId);
        builder.addExtParam("service_score", videoReportEvent.serviceScore);
        // A new random id is made on every report. The 10081 event does not carry it, so the two
        // events of one failed play share no service_id.
        try {
            String serviceId = UUID.randomUUID().toString();
            builder.addExtParam("service_id", serviceId);
        } catch (Throwable e) {
            LogUtils.logException("VideoStatistics", e);
        }
        // The video id is URL-encoded as UTF-8, e.g. "a b/c" becomes "a+b%2Fc". If encoding
        // throws, for instance on a null id, only video_vid is left out and the rest of the event
        // is still sent.
        try {
            //urlEncode编码
            String videoVid = URLEncoder.encode(videoReportEvent.videoVid, "UTF-8");
            builder.addExtParam("video_vid", videoVid);
        } catch (UnsupportedEncodingException e) {
            LogUtils.logException("VideoStatistics", e);
        } catch (Exception e) {
            LogUtils.logException("VideoStatistics", e);
        }
        builder.addExtParam("status", videoReportEvent.status);
        builder.addExtParam("status_code", String.valueOf(videoReportEvent.statusCode));
        builder.addExtParam("status_code_desc", String.valueOf(videoReportEvent.statusCodeDesc));
        // Milliseconds become seconds as a float: 1500 becomes "1.5". video_duration is converted
        // the same way.
        builder.addExtParam("play_duration", String.valueOf(videoReportEvent.playDuration / 1000f));
        builder.addExtParam("player_core", videoReportEvent.playerCore);
        builder.addExtParam("decode_core", videoReportEvent.decodeCore);
        builder.addExtParam("play_way", videoReportEvent.playWay);
        builder.addExtParam("exit_way", videoReportEvent.exitWay);
        builder.addExtParam("media_format", videoReportEvent.mediaFormat);
        builder.addExtParam("proto_format", videoReportEvent.protoFormat);
        builder.addExtParam("ups_host", videoReportEvent.upsHost);
        builder.addExtParam("ups_url", videoReportEvent.upsUrl);

        builder.addExtParam("video_codec", videoReportEvent.videoCodec);
        builder.addExtParam("audio_codec", videoReportEvent.audioCodec);
        builder.addExtParam("video_defination", videoReportEvent.videoDefinition);
        builder.addExtParam("video_duration", String.valueOf(videoReportEvent.videoDuration / 1000f));
        builder.addExtParam("avg_video_bitrate", String.valueOf(videoReportEvent.avgVideoBitrate));
        builder.addExtParam("avg_video_fps", String.valueOf(videoReportEvent.avgVideoFps));
        // The cost fields, unlike the two duration fields, are sent in raw milliseconds.
        builder.addExtParam("first_play_cost", String.valueOf(videoReportEvent.firstPlayCost));
        builder.addExtParam("ups_ost", String.valueOf(videoReportEvent.upsCost));
        builder.addExtParam("cdn_url_req_cost", String.valueOf(videoReportEvent.cdnUrlReqCost));
        builder.addExtParam("first_buffering_cost", String.valueOf(videoReportEvent.firstBufferingCost));
        builder.addExtParam("impair_times", String.valueOf(videoReportEvent.impairTimes));
        builder.addExtParam("impair_duration", String.valueOf(videoReportEvent.impairDuration));
        builder.addExtParam("droped_frames", String.valueOf(videoReportEvent.droppedFrames));
        builder.addExtParam("first_play_cost_details", videoReportEvent.firstPlayCostDetails);
        // Both values are "-1.0" when onCpuUsage was never called.
        builder.addExtParam("cpu_avg_usage", String.valueOf(videoReportEvent.cpuAvgUsage));
        builder.addExtParam("cpu_max_usage", String.valueOf(videoReportEvent.cpuMaxUsage));
        builder.addExtParam("festival_id", videoReportEvent.festivalId);

        // The main event goes out before the failure check, so a failed play produces both events,
        // 10041 first.
        builder.build().send();

        // Only 0 counts as success; any other code, negative ones included, triggers the failure
        // event.
        if (videoReportEvent.statusCode != 0) {
            reportUnAvailable(videoReportEvent);
        }
    }

    /**
     * Sends a short availability record: the business name is fixed to video, the sub-name is the
     * product type and the reason is always empty. The video id is encoded with the same rule as
     * in reportOnePlay.
     */
    private static void reportUnAvailable(VideoReportEvent videoReportEvent) {
        LogUtils.logDebug("VideoStatistics", "reportUnAvailable, event=" + videoReportEvent);
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID("10081")
                .setBizType("middle")
                .setLoggerLevel(2);
        builder.addExtParam("biz_name", "video");
        builder.addExtParam("sub_name", videoReportEvent.productType);

        builder.addExtParam("fail_code", String.valueOf(videoReportEvent.statusCode));
        builder.addExtParam("fail_reason", "");
        try {
            String videoVid = URLEncoder.encode(videoReportEvent.videoVid, "UTF-8");
            builder.addExtParam("video_vid", videoVid);
        } catch (Exception e) {
            LogUtils.logException("VideoStatistics", e);
        }
        builder.addExtParam("business_id", videoReportEvent.businessId);
        builder.addExtParam("source_appid", videoReportEvent.sourceAppId);
        builder.addExtParam("player_core", videoReportEvent.playerCore);
        builder.addExtParam("play_way", videoReportEvent.playWay);
        builder.build().send();
    }
}
