/*
 * Measures start-up latency of a playback. It stamps monotonic-clock milliseconds at each stage
 * callback and turns differences between stamps into named durations. The differences assume the
 * order onPlayRequest, onRequestVideo, onStartReqUps, onEndReqUps, onBeforeVideoInfoGetted,
 * onVideoInfoGettedDone, onPreparePlayerStart, onPreparePlayerDone, then computePlayTotal. Most
 * durations are stored only while still 0, so the first occurrence after reset wins.
 * getTimeCostMap exports the durations, while player-core timings arrive as preformatted strings
 * through the setters and appear only in the logged text report.
 */
package com.youku.playerservice.statistics;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.Logger;
import com.youku.playerservice.util.TLogUtil;
import com.youku.upsplayer.module.UpsTimeTraceBean;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class PlayTimeTrack {

	/**
	 * Player-core stage timings passed in as text; they are used only in the logged report and
	 * print as "null" when never set.
	 */
	private String onPrepareTotalTime;
	private String urlProbeTime;
	private String decoderLookupTime;
	private String firstFrameReadTime;
	private String firstFrameRenderTime;
	public UpsTimeTraceBean upsTimeTrace;
	
	private long activityCreateTime;//Activity创建到startPlay耗时
	private long playerCreateTime;
	private long preparePlayerStartTime;//prepare开始时间点
	private long upsUrlReqTime;//ups请求耗时
	private long beforeVideoGettedTime;//ups结束到开始回调getVideoInfo耗时
	private long chinaMobileFreeTime;
	private long uiTime;//UI回调耗时
	private long preAdTime;
	private long makeM3u8Time;//生成m3u8地址耗时
	private String playerCoreTotalTime;//播放内核总耗时
	
	private long prepareDoneTime;//ups结束到prepareDone耗时
	private long videoGettedTime;
	private long endReqUpsTime;
	private long eventTime;
	
	private long createPrepareTime;//创建内核到调用prepare耗时
	private long appStartTime;
	/**
	 * Subtracted from prepareDoneTime; it is only ever assigned 0, here and in reset.
	 */
	private long prepareOffset = 0;
	public long recordedTime = 0;
	private boolean started = false;
	private long startReqUpsTime;
	private long lastStageTime = 0;
	private long lastEventTime;
	private Map<String, Long> timeCosts = new HashMap<String, Long>();
	private Map<String, Long> pendingCosts = new HashMap<String, Long>();
	
	private long upsStageTime;
	private long upsParseAdSegTime;//ups解析预加载广告和片段时间
	private long upsEndTime;
	private long upsToMainThreadTime;//ups回到主线程时间
	private long upsMiscTime;
	private long upsPreRequestTime;//ups预取时间
	private long upsParseTime;
	private long upsPreAdTime;//ups预取和广告时间
	
	/**
	 * Zeroes the stamps and durations for a new playback so the ==0 guards record again. The core
	 * timing strings, recordedTime, appTotalTime, playTotalTime and playEndTime are not cleared
	 * here.
	 */
	public final void reset(){
        Logger.d("PlayTimeTrack", "---------- init --------- ");
        TLogUtil.logPlayFlow("PlayTimeTrack init");
		
		appStartTime = 0;
		eventTime = 0;
		startReqUpsTime = 0;
		endReqUpsTime = 0;
		
		playerCreateTime = 0;
		lastEventTime = 0;
		prepareOffset = 0;
		lastStageTime = 0;
		preAdTime = 0;
		
		videoGettedTime = 0;
		preparePlayerStartTime = 0;
		upsUrlReqTime = 0;
		beforeVideoGettedTime = 0;
		chinaMobileFreeTime = 0;
		uiTime = 0;
		makeM3u8Time = 0;
		prepareDoneTime = 0;
		createPrepareTime = 0;
		
		upsStageTime = 0;
		upsParseAdSegTime = 0;
		upsEndTime = 0;
		upsToMainThreadTime = 0;
		upsMiscTime = 0;
		
		startPlayRequestTime = 0;
		
		upsPreRequestTime = 0;
		upsParseTime = 0;
		upsPreAdTime = 0;
		
		activityCreateTime = 0;
	}
	
	/**
	 * 网络请求播放节目请求服务器
	 */
	public final void onStartReqUps(){
		Logger.d("PlayTimeTrack", "--------------------- onStartReqUps ---------------------");
		// Both stamps are set to now so endReqUpsTime is a usable base for later differences even
		// if onEndReqUps never arrives.
		startReqUpsTime = nowMillis();
		endReqUpsTime = nowMillis();
		Logger.d("PlayTimeTrack", "startReqUpsTime --------->" + startReqUpsTime + " / endReqUpsTime :" + endReqUpsTime);
		Logger.d("SysTimeTrace", "onStartReqUps");
	}
	
	/**
	 * 网络请求播放节目请求服务器返回的结束
	 */
	public final void onEndReqUps(){
		Logger.d("PlayTimeTrack", "--------------------- onEndReqUps ---------------------");
		endReqUpsTime = nowMillis();
		Logger.d("PlayTimeTrack", "endReqUpsTime ---------> " + endReqUpsTime);
		// Only the first request after reset is timed; for example, start 1000 and end 1350 give
		// 350.
		if(upsUrlReqTime == 0){
			upsUrlReqTime = endReqUpsTime - startReqUpsTime;
			Logger.d("PlayTimeTrack", "ups_url_req_times ---------> " + upsUrlReqTime);
			Logger.d("SysTimeTrace", "onEndReqUps");
		}
	}
	
	/**
	 * 网络请求播放节目请求服务器返回的结束到回调 gotVideoInfo
	 */
	public final void onBeforeVideoInfoGetted(){
		Logger.d("PlayTimeTrack", "--------------------- onBeforeVideoInfoGetted ---------------------");
		videoGettedTime = nowMillis();
		Logger.d("PlayTimeTrack", "videoGettedTime ---------> " + videoGettedTime);
		// Measured from the end of the request: with the end at 1350 and this stamp at 1400, the
		// value is 50.
		if(beforeVideoGettedTime == 0){
			beforeVideoGettedTime = videoGettedTime - endReqUpsTime;
			Logger.d("PlayTimeTrack", "D_before_videogeted ---------> " + beforeVideoGettedTime);
		}
	}
	
	public final void onVideoInfoGettedDone() {
		Logger.d("PlayTimeTrack", "--------------------- onVideoInfoGettedDone ---------------------");
		if(uiTime == 0){
			// Relies on onBeforeVideoInfoGetted having set videoGettedTime first; with that at
			// 1400 and now at 1480, uiTime is 80.
			uiTime = nowMillis() - videoGettedTime;
			Logger.d("PlayTimeTrack", "D_ui ---------> " + uiTime);
		}
	}
	
	public final void onPreparePlayerDone() {
		Logger.d("PlayTimeTrack", "--------------------- onPreparePlayerDone ---------------------");
		// Recomputed on every call without a guard, so the last prepare-done wins; without an
		// earlier onPlayRequest the base is 0 and the value is the raw clock reading.
		appTotalTime = nowMillis() - startPlayRequestTime;
		if (prepareDoneTime == 0) {
			prepareDoneTime = nowMillis() - endReqUpsTime - prepareOffset;
			Logger.d("PlayTimeTrack", "D_prepareDone ----> " + prepareDoneTime);
		}
		if (createPrepareTime == 0) {
			createPrepareTime = nowMillis() - preparePlayerStartTime;
			Logger.d("PlayTimeTrack", "D_create_prepare ----> " + createPrepareTime);
		}
	}
	
	public final void onPreparePlayerStart() {
		Logger.d("PlayTimeTrack", "--------------------- onPreparePlayerStart ---------------------");
		// When no request was timed, the request stamps are set to now here, so prepareDoneTime
		// counts from prepare start: starting at 2000 and finishing at 2600 gives 600 for both
		// prepareDoneTime and createPrepareTime.
		if(startReqUpsTime == 0){
			onStartReqUps();
		}
		preparePlayerStartTime = nowMillis();
		Logger.d("PlayTimeTrack", "preparePlayerStart ----> " + preparePlayerStartTime);
	}
	
	private long appTotalTime;//app总耗时
	private long playTotalTime;//播放总耗时
	private long playEndTime;
	private long startPlayRequestTime;//播放开始时间
	
	/**
	 * 打开播放请求
	 */
	public final void onPlayRequest(){
		Logger.d("PlayTimeTrack", "--------------------- onPlayRequest ---------------------");
		startPlayRequestTime = nowMillis();
		Logger.d("PlayTimeTrack", "startPlayRequest ----> " + startPlayRequestTime);
		Logger.d("SysTimeTrace", "onPlayRequest");
	}
	
	/**
	 * ups预拉取
	 */
	public final void onRequestVideo(){
		Logger.d("PlayTimeTrack", "--------------------- onRequestVideo ---------------------");
		// Measured from onPlayRequest and overwritten on each call.
		upsPreRequestTime = nowMillis() - startPlayRequestTime;
		Logger.d("SysTimeTrace", "onRequestVideo");
	}
	
    /**
     * Stages not measured since reset export 0.0; the three request-trace costs are added only
     * when upsTimeTrace has been assigned.
     */
    public final HashMap<String, Double> getTimeCostMap() {
    	HashMap<String, Double> result = new HashMap<String, Double>();
  
    	result.put("ups_url_req_times" , (double)upsUrlReqTime);
    	result.put("D_before_videogeted" , (double)beforeVideoGettedTime);
    	result.put("D_china_mobile_free" , (double)chinaMobileFreeTime);
    	result.put("D_ui" , (double)uiTime);
    	
    	result.put("D_makeM3u8" , (double)makeM3u8Time);
    	result.put("D_prepareDone" , (double)prepareDoneTime);
    	result.put("D_create_prepare" , (double)createPrepareTime);
    	result.put("D_UPS_Pre_Request" , (double)upsPreRequestTime);
    	result.put("D_Ups_parseAd_Seg" , (double)upsParseAdSegTime);
    	result.put("D_ups_toMainThread" , (double)upsToMainThreadTime);
    	result.put("D_UPS_PreAd" , (double)upsPreAdTime);
    	result.put("D_Activity_Create_time" , (double)activityCreateTime);
    	if(upsTimeTrace != null){
        	result.put("ckeyCost" , (double)upsTimeTrace.timeGetCkey);
        	result.put("netCost" , (double)upsTimeTrace.timeStartParseResult);
        	result.put("jsonParserCost" , (double)upsTimeTrace.timeEndParse);
    	}
        Logger.d("PlayTimeTrack", "toMap ----> " + result.toString());
        return result;
    }

    public PlayTimeTrack() {
    }

    /**
     * 当前单调时钟的毫秒值
     */
    private static long nowMillis() {
        // nanoTime values only support differences, so every stamp here is meaningful only when
        // subtracted from another stamp of this clock.
        return System.nanoTime() / 1000000;
    }

    public final void computePlayTotal() {
    	playEndTime = nowMillis();
    	// Total from the play request to now, overwritten on each call; the text report logged
    	// next combines it with the other durations.
    	playTotalTime = playEndTime - startPlayRequestTime;
        Logger.d("PlayTimeTrack", "getPlayTimeContent=" + getPlayTimeContent());
    }

    private String getPlayTimeContent() {
        return "启播总耗时:" + playTotalTime
        		+ "\n\t\tapp总耗时:" + appTotalTime
                + "\n\t\t\t\t播放数据接口（ups）请求及解析耗时=" + upsUrlReqTime
                + "\n\t\t\t\tups请求结束到调用start耗时=" + beforeVideoGettedTime
                + "\n\t\t\t\t构造m3u8耗时=" + makeM3u8Time
                + "\n\t\t\t\t创建内核到调用prepare耗时=" + createPrepareTime

                + "\n\t\t播放内核总耗时:" + playerCoreTotalTime
                + "\n\t\t\t\tonprepare总时间=" + onPrepareTotalTime
                + "\n\t\t\t\t打开url建联探测流分片头耗时=" + urlProbeTime
                + "\n\t\t\t\t查找流找到解码器获取参数耗时=" + decoderLookupTime
                + "\n\t\t\t\t读第一帧数据耗时=" + firstFrameReadTime
                + "\n\t\t\t\t渲染第一帧耗时=" + firstFrameRenderTime;
    }

	public final void setRecordedTime(long value) {
		recordedTime = value;
	}

	public final void setOnPrepareTotalTime(String prepareTotalTime) {
		this.onPrepareTotalTime = prepareTotalTime;
	}

	public final void setUrlProbeTime(String urlProbeTime) {
		this.urlProbeTime = urlProbeTime;
	}

	public final void setDecoderLookupTime(String decoderLookupTime) {
		this.decoderLookupTime = decoderLookupTime;
	}

	public final void setFirstFrameReadTime(String firstFrameReadTime) {
		this.firstFrameReadTime = firstFrameReadTime;
	}

	public final void setFirstFrameRenderTime(String firstFrameRenderTime) {
		this.firstFrameRenderTime = firstFrameRenderTime;
	}
	
	public final void setPlayerCoreTotalTime(String playerCoreTotalTime) {
		this.playerCoreTotalTime = playerCoreTotalTime;
	}
	
}
