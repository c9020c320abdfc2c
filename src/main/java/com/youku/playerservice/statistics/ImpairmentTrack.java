/*
 * Tracks playback stalls and reports to VpmProxy the ones that pass a duration filter.
 * markImpairmentStart and markImpairmentEnd are called in pairs while the owning Track is started.
 * The start records a timestamp and playback position in currentImpairment, and the end measures
 * it, filters it, adds it to the running totals and commits it as a live or on-demand report. A
 * stall that begins during a seek is not measured, and the end call that follows it is swallowed.
 * Reports also read loading messages kept by the Track's errorTrack and the shared Track.cdn flag.
 */
package com.youku.playerservice.statistics;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.impairmentStatistics.ImpairmentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.Logger;
import com.youku.player.util.OrangeConfigProxy;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.data.Impairment;
import com.youku.playerservice.statistics.proxy.UtProxy;
import com.youku.playerservice.statistics.proxy.VpmProxy;
import com.youku.playerservice.util.MappingTable;
import com.youku.uplayer.PlayerLoadingEndMsg;
import com.youku.uplayer.PlayerLoadingMsg;

import java.util.HashMap;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class ImpairmentTrack {

    /**
     * Running totals over stalls that passed the filter in markImpairmentEnd; impairmentCount also
     * gates the interval calculation and supplies impairmentOrder.
     */
    public double totalImpairmentTime = 0;
    public int impairmentCount = 0;
    /**
     * Set when a stall starts during a seek; the next markImpairmentEnd clears it and returns
     * without measuring anything.
     */
    public boolean ignoreNext;

	private Track track;
	private Player player;
	private PlayerConfig playerConfig;
    /**
     * True between a measured start and its end; an end call without a measured start returns
     * early.
     */
    private boolean impairing;
    private Impairment currentImpairment;

	public ImpairmentTrack(Track track) {
		player = track.getPlayer();
		playerConfig = player.getConfig();
		this.track = track;
	}

	/**
	 * Counted only by onStall; the impairment filter and the reports never read or change it.
	 */
	protected  int stallCount;

	public final void onStall() {
		stallCount++;
	}


	public final void markImpairmentStart() {
        // Events before the Track has started are dropped, at both start and end.
        if (!track.isStarted)
            return;

        if (!player.isSeeking()) {
            impairing = true;
            Impairment impairment = new Impairment();
            // Milliseconds from the monotonic clock, so wall-clock changes don't skew the measured
            // duration.
            impairment.startTime = System.nanoTime() / 1000000;
            impairment.position = player.getCurrentPosition();

            // interval is the gap since the previous stall ended. It is set only after at least
            // one stall has been counted. Example: the previous stall ended at 5000 and this one
            // starts at 9000, giving 4000.
            if (impairmentCount > 0 && currentImpairment != null) {
                impairment.interval = impairment.startTime - currentImpairment.endTime;
            }

            currentImpairment = impairment;
        }else {
        	// Seek buffering is not counted as a stall: no Impairment is created and impairing is
        	// left as it was.
        	ignoreNext = true;
        }
    }

    public final void markImpairmentEnd(SdkVideoInfo sdkVideoInfo) {
    	if(!track.isStarted)
    		return;

    	// Checked before impairing so that the end paired with a seek-time start is consumed even
    	// though no measurement began.
    	if(ignoreNext){
           	ignoreNext =  false;
           	return;
        }

        if (!impairing)
            return;

        impairing = false;
        currentImpairment.endTime = System.nanoTime() / 1000000;
        double range = currentImpairment.getDuration();
        // Ranges of zero or less, ranges over 1000*60*3, or stalls at a position of 0 or less are
        // discarded. A range between these bounds but under the threshold is neither counted nor
        // reset. The threshold comes from the config key impairmentTimeLimit with default "40": a
        // range of 30 is dropped and 250 is counted. A non-numeric config value makes
        // Integer.parseInt throw NumberFormatException.
        if(range<=0 || range>1000*60*3 || currentImpairment.position <=0)
        	currentImpairment.reset();
        else if(range >=Integer.parseInt(OrangeConfigProxy.getInstance().getConfig("autoQualitySwitch","impairmentTimeLimit","40"))){
        	totalImpairmentTime += range;
        	impairmentCount ++;
        	// Streaming-only videos go to the live report; everything else, including a null
        	// sdkVideoInfo, goes to the on-demand report.
        	if (sdkVideoInfo != null && sdkVideoInfo.isStreamingOnly()) {
				commitLiveImpairment(sdkVideoInfo,currentImpairment);
			}else {
				commitImpairment(sdkVideoInfo,currentImpairment);
			}
        }
    
    }

	/**
	 * Builds the on-demand report: the media fields and string extras describe the video, stream
	 * and CDN, and the statistics carry this stall's duration and interval plus loading-message
	 * metrics. Missing loading messages are replaced by fresh default objects so their getters can
	 * still be read.
	 */
	private void commitImpairment(SdkVideoInfo sdkVideoInfo,Impairment impairment) {
		Logger.d("BreakTrack", "vpm卡顿分析,trackVpmCommitImpairmentStatistic");
		MotuMediaBase mediaBase = new MotuMediaInfo();
		if(sdkVideoInfo != null){
			mediaBase.videoFormat = MappingTable.videoInfoToFormat(sdkVideoInfo);
		}
		mediaBase.mediaType = MotuMediaType.VOD;
		mediaBase.playerCore = "12";//内核类型
		mediaBase.extInfoData = new HashMap<String, String>();
		/** 获取PlayerLoadingMsg */
		PlayerLoadingMsg playerLoadingMsg = track.errorTrack.loadingMsg;
		PlayerLoadingEndMsg playerLoadingEndMsg = track.errorTrack.loadingEndMsg;
		if(playerLoadingMsg == null)
			playerLoadingMsg = new PlayerLoadingMsg();
		mediaBase.extInfoData.put("videoType", sdkVideoInfo != null ? sdkVideoInfo.getCtype() : "");///视频类型
		// Defaults to "0" and is overwritten with the play mode when video info is present.
		mediaBase.extInfoData.put("isRtmpe","0");
		if(sdkVideoInfo != null){
			mediaBase.extInfoData.put("isRtmpe",String.valueOf(sdkVideoInfo.getPlayMode()));
		}
		mediaBase.extInfoData.put("isAuto","0");
		mediaBase.extInfoData.put("vid", sdkVideoInfo != null ? sdkVideoInfo.getVid() : "");//视频id
		mediaBase.extInfoData.put("loadingState", playerLoadingMsg.loadingState);//播放状态
		mediaBase.extInfoData.put("playUrl", playerLoadingMsg.playUrl);//当前播放流
		mediaBase.extInfoData.put("cdnIP", playerLoadingMsg.getCdnIP());//cdnIP地址
		mediaBase.extInfoData.put("fileId", PlayerLoadingMsg.getFileId(playerLoadingMsg.playUrl));//文件的id
		mediaBase.extInfoData.put("vvSource", player.getPlayVideoInfo().getExtras().getString("vvSource"));//vv请求来源
		mediaBase.extInfoData.put("decodingType",getDecodingType(sdkVideoInfo));//当前解码器类型
		mediaBase.extInfoData.put("psid", sdkVideoInfo != null ? sdkVideoInfo.getPsid() : "");
		mediaBase.extInfoData.put("videoCode",getVideoCode(sdkVideoInfo));//视频编码 HEVC  H264
    	mediaBase.extInfoData.put("multiCDN", sdkVideoInfo != null ? String.valueOf(sdkVideoInfo.checkStreamCdn()) : "");//播放器支持多CDN
        String shiftCdn = track.getCdnFlag();
    	mediaBase.extInfoData.put("shiftCDN",shiftCdn);//支持多CDN播放，并且发生切换
    	mediaBase.extInfoData.put("sourceIdentity", player.getPlayVideoInfo().prefetch ? "回看或预约" : "");//发生卡顿的视频身份标识
    	Logger.d("BreakTrack","sourceIdentity="+mediaBase.extInfoData.get("sourceIdentity"));
    	mediaBase.extInfoData.put("isCDN", Track.cdn);//多CDN标识
    	Logger.d("BreakTrack","isCDN="+mediaBase.extInfoData.get("isCDN"));
		ImpairmentStatisticsInfo statisticsInfo = new ImpairmentStatisticsInfo();
		statisticsInfo.impairmentDuration = impairment.getDuration();//卡顿时长
		statisticsInfo.impairmentInterval = impairment.interval;//卡顿间隔
		if(playerLoadingEndMsg == null)
			playerLoadingEndMsg = new PlayerLoadingEndMsg();
		statisticsInfo.extStatisticsData = new HashMap<String, Object>();
		statisticsInfo.extStatisticsData.put("netSpeed", playerLoadingMsg.getNetSpped());//当前网速
		statisticsInfo.extStatisticsData.put("rangeDuration", playerLoadingMsg.getRangeDuration());//sdk上一次去取流到现在的时间
		statisticsInfo.extStatisticsData.put("impairmentPoint", playerLoadingMsg.getImpairmentPoint());//卡顿时节点
		statisticsInfo.extStatisticsData.put("impairmentVideoPosition", sdkVideoInfo != null ? Double.valueOf(sdkVideoInfo.getEndPosition()) : 0.0 );//卡顿视频位置
		// impairmentCount is incremented before this call, so the first counted stall reports 1.0.
		statisticsInfo.extStatisticsData.put("impairmentOrder",(double) impairmentCount);//当前卡顿的次数
		statisticsInfo.extStatisticsData.put("cpuTakeUP",playerLoadingEndMsg.getCpuTakeUP());//手机CPU
		statisticsInfo.extStatisticsData.put("networkBPS",playerLoadingEndMsg.getNetworkBPS());//网络速率
		statisticsInfo.extStatisticsData.put("storageAvailability",playerLoadingEndMsg.getStorageAvailability());//手机储存空间
		statisticsInfo.extStatisticsData.put("speedX", player.getSpeed());
		VpmProxy.commitImpairment(mediaBase,statisticsInfo);
	}

	/**
	 * Null video info or a null selected stream falls back to "H264".
	 */
	private static String getVideoCode(SdkVideoInfo sdkVideoInfo) {
		//视频编码 HEVC 或 H264
		return sdkVideoInfo != null && sdkVideoInfo.getSelectedStream() != null &&
				sdkVideoInfo.getSelectedStream().isH265() ? "HEVC" : "H264";
	}

	private static String getDecodingType(SdkVideoInfo sdkVideoInfo) {
		//解码方式（软解/硬解）的序号
		DecodingType decodingType = sdkVideoInfo != null && sdkVideoInfo.isHardwareDecode() ? DecodingType.HARDWARE : DecodingType.SOFTWARE;
		// Sends the enum's ordinal as text, so reordering DecodingType's constants changes the
		// reported value.
		return "" + decodingType.ordinal();
	}

	/**
	 * Live variant: format starts as "-1" and is replaced by the quality mapping when info is
	 * present. It adds user and device identifiers and reads no PlayerLoadingEndMsg.
	 */
	private void commitLiveImpairment(SdkVideoInfo sdkVideoInfo,Impairment currentImpairment) {
		Logger.d("BreakTrack", "vpm直播卡顿分析,trackVpmCommitImpairmentStatisticForLive");
		MotuMediaBase mediaBase = new MotuMediaInfo();
		mediaBase.videoFormat = "-1";
		if(sdkVideoInfo != null){
			mediaBase.videoFormat = MappingTable.qualityToFormat(sdkVideoInfo.getQualityLevel());
		}
		mediaBase.mediaType = MotuMediaType.LIVE;
		mediaBase.extInfoData = new HashMap<String, String>();
		/** 获取PlayerLoadingMsg */
		PlayerLoadingMsg playerLoadingMsg = track.errorTrack.loadingMsg;
		if(playerLoadingMsg == null)
			playerLoadingMsg = new PlayerLoadingMsg();
		mediaBase.extInfoData.put("isRtmpe","0");
		mediaBase.extInfoData.put("isAuto","0");
		mediaBase.extInfoData.put("vid", sdkVideoInfo != null ? sdkVideoInfo.getVid() : "");//视频id
		mediaBase.extInfoData.put("loadingState", playerLoadingMsg.loadingState);//播放状态
		mediaBase.extInfoData.put("playUrl", playerLoadingMsg.playUrl);//当前直播流
		mediaBase.extInfoData.put("cdnIP", playerLoadingMsg.getCdnIP());//cdnIP地址
		mediaBase.extInfoData.put("fileId", PlayerLoadingMsg.getFileId(playerLoadingMsg.playUrl));//文件的id
		mediaBase.extInfoData.put("liveId", sdkVideoInfo != null ? sdkVideoInfo.getVid() : "");//直播ID
		mediaBase.extInfoData.put("liveUrl", sdkVideoInfo != null ? sdkVideoInfo.getUrl() : "");//直播地址
		mediaBase.extInfoData.put("userId", playerConfig.getTokenProvider().call("userId"));//用户ID
		mediaBase.extInfoData.put("utdId", UtProxy.getInstance().getUtdid());//utdid
		mediaBase.extInfoData.put("psid", sdkVideoInfo != null ? sdkVideoInfo.getPsid() : "");
		mediaBase.extInfoData.put("videoCode",getVideoCode(sdkVideoInfo));//视频编码 HEVC  H264
		mediaBase.extInfoData.put("sourceIdentity", "示例视频");//发生卡顿的视频身份标识
		mediaBase.extInfoData.put("isCDN", Track.cdn);//多CDN标识
		Logger.d("BreakTrack","isCDN="+mediaBase.extInfoData.get("isCDN"));
		ImpairmentStatisticsInfo statisticsInfo = new ImpairmentStatisticsInfo();
		// Unlike the on-demand report, the duration here is the running total across all counted
		// stalls, not this stall alone.
		statisticsInfo.impairmentDuration = totalImpairmentTime;//累计卡顿时长
		statisticsInfo.impairmentInterval = currentImpairment.interval;//卡顿间隔

		statisticsInfo.extStatisticsData = new HashMap<String, Object>();
		statisticsInfo.extStatisticsData.put("netSpeed", playerLoadingMsg.getNetSpped());//当前网速
		statisticsInfo.extStatisticsData.put("rangeDuration", playerLoadingMsg.getRangeDuration());//sdk上一次去取流到现在的时间
		statisticsInfo.extStatisticsData.put("impairmentPoint", playerLoadingMsg.getImpairmentPoint());//卡顿时节点

		VpmProxy.commitImpairment(mediaBase,statisticsInfo);
	}
}
