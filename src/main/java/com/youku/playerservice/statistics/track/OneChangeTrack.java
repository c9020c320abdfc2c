/*
 * Measures stream switches during playback and reports each one as a "oneChange" event through
 * VpmProxy.commitOneChange. One path runs begin, then onVideoStarted, then the next
 * onPlayProgress. That call sends a changeType "2" event with the playback second before and after
 * the switch and the wall-clock time from begin to onVideoStarted. The other path, commitChange,
 * sends a changeType "0" event timed from begin on the monotonic clock, then clears the per-switch
 * counters. Chained setters supply the values both senders read, and onPlayProgress maintains
 * lastSecond and changeCount.
 */
package com.youku.playerservice.statistics.track;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.TrackUtil;
import com.youku.playerservice.statistics.proxy.VpmProxy;
import com.youku.upsplayer.util.Logger;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-wallet-beevideo")
public class OneChangeTrack {
	private static final String TAG = "OneChangeTrack";

	private SdkVideoInfo videoInfo;

	private double avgVideoBitrate;
	private double videoFrameRate;
	private double currentPosition;
	private int vpmIndex;
	/**
	 * Last whole second seen by onPlayProgress; it is -1 until the first progress call and is not
	 * cleared by resetCounters.
	 */
	private double lastSecond = -1;
	/**
	 * Counts progress calls whose second differs from the previous one; reported as PlayTime,
	 * which is 1000 * changeCount milliseconds.
	 */
	private double changeCount;
	private double changeDuration;
	private int oldQuality = -1;
	private int newQuality = -1;
	private long changeStartTime;

	/**
	 * A value of -1 means no switch is pending; begin copies lastSecond here, so a begin before
	 * any progress leaves it at -1 and no changeType "2" event follows.
	 */
	private double seekFromSecond = -1;
	/**
	 * Set by onVideoStarted and consumed by the next onPlayProgress, which sends only if
	 * seekFromSecond is also set.
	 */
	private boolean waitingForStart;
	private long stateStartTime;
	private long elapsedTime;


	public final OneChangeTrack setFrameRate(final double frameRate) {
		this.videoFrameRate = frameRate;
		return this;
	}

	public final OneChangeTrack setAvgBitrate(final double bitrate) {
		this.avgVideoBitrate = bitrate;
		return this;
	}

	public final OneChangeTrack setVpmIndex(final int index) {
		this.vpmIndex = index;
		return this;
	}

	public final OneChangeTrack setCurrentPosition(final double position) {
		this.currentPosition = position;
		return this;
	}

	/**
	 * 播放器告诉即将切流
	 */
	public final void begin() {
		seekFromSecond = lastSecond;
		elapsedTime = 0;
		waitingForStart = false;
		// Two clocks start here: the wall clock for the elapsedTime taken in onVideoStarted, and
		// nanoTime in milliseconds for changeDuration in both senders.
		stateStartTime = System.currentTimeMillis();
		changeStartTime = System.nanoTime() / 1000000;
	}

	/**
	 * 播放器告诉切流结束
	 *
	 * @param videoInfo 切流结束后的视频信息
	 */
	public final void onVideoStarted(final SdkVideoInfo videoInfo) {
		waitingForStart = true;
		this.videoInfo = videoInfo;
		// elapsedTime is measured only for a pending switch; otherwise it keeps the 0 set in
		// begin.
		if (seekFromSecond != -1)
			elapsedTime = System.currentTimeMillis() - stateStartTime;
	}

	/**
	 * 提交一次自动切流最终的个体事件数据
	 *
	 * @param videoInfo 当前播放视频的信息
	 * @param isLive    playVideoInfo是否是直播视频
	 */
	public final void commitChange(SdkVideoInfo videoInfo, boolean isSuccess, boolean isLive) {
		// vpm commit
		trackChange(videoInfo, isSuccess, isLive);
		// Must run after trackChange, which reads these counters; it runs even when trackChange
		// returned early on a null videoInfo. Afterwards changeStartTime is 0, so a later
		// commitChange without begin reports raw nanoTime-based milliseconds as timeConsume.
		resetCounters();
	}

	private void resetCounters() {
		videoFrameRate = 0;
		avgVideoBitrate = 0;
		changeCount = 0;
		changeDuration = 0;
		oldQuality = -1;
		newQuality = -1;
		vpmIndex = 0;
		changeStartTime = 0;
		currentPosition = 0;
	}

	/**
	 * 播放器告诉当前播放到哪儿了
	 *
	 * @param position 播放时间, 单位毫秒
	 */
	public final void onPlayProgress(final int position) {
		// Integer division truncates, so 2999 ms gives second 2.
		int second = position / 1000;
		// Sends at most one event per begin/onVideoStarted pair, because seekFromSecond is set
		// back to -1 right after.
		if (waitingForStart && seekFromSecond != -1) {
			sendChangeStatistics(videoInfo, seekFromSecond, second, elapsedTime);
			waitingForStart = false;
			seekFromSecond = -1;
			elapsedTime = 0;
		}

		// Example from a fresh tracker: positions 0, 500, 1200 and 2100 ms give seconds 0, 0, 1
		// and 2, so changeCount becomes 3 and PlayTime 3000.
		if (lastSecond != second) {
			lastSecond = second;
			changeCount++;
		}

	}


	/**
	 * 发送自动切流具体事件及统计数据
	 *
	 * @param videoInfo  当前播放视频的信息
	 * @param prev       切流前的播放位置（秒）
	 * @param curr       切流后的播放位置（秒）
	 * @param timeConsume 切流所消耗的时间
	 */
	private void sendChangeStatistics(SdkVideoInfo videoInfo, double prev, double curr, double timeConsume) {
		// The caller clears the pending state after this returns, so a null videoInfo drops the
		// event instead of retrying it.
		if (videoInfo == null) {
			Logger.e("", "commit oneChange --> videoInfo is null.");
			return;
		}

		// Monotonic milliseconds since begin().
		changeDuration = System.nanoTime() / 1000000 - changeStartTime;

		Map<String, String> extInfoData = new HashMap<>();
		// Always VOD here, whereas trackChange picks LIVE or VOD from isLive; the before and after
		// states are seconds as decimal strings, such as "12.0".
		extInfoData.put("mediaType", "" + MotuMediaType.VOD.getValue()); //媒体类型
		extInfoData.put("changeStateBefore", ""+prev); //控制前状态码，扩展
		extInfoData.put("changeStateAfter", ""+curr);  //控制后状态码，扩展
		extInfoData.put("videoCode", "" + TrackUtil.getVideoCode(videoInfo).getValue());  // 视频编码方式
		extInfoData.put("videoFormat", TrackUtil.getDefinitionName(videoInfo.getQualityLevel(), videoInfo.getDolbyStreamType()));
		extInfoData.put("changeType", "2");
		extInfoData.put("playWay", videoInfo.isForcedTrial() ? "local" : videoInfo.getNetType());   //播放方式
		extInfoData.put("decodingType", TrackUtil.getDecodingTypeCode(videoInfo)); //解码方式
		extInfoData.put("vid", videoInfo.getVid());
		extInfoData.put("psid", videoInfo.getPsid());
		extInfoData.put("VPMIndex", "" + vpmIndex);
		Logger.d(TAG, "trackVpmCommitOneChangeStatistics----> extInfoData :" + extInfoData.toString());

		Map<String, Double> extStatisticsData = new HashMap<>();
		// timeConsume here is the wall-clock elapsedTime passed in.
		extStatisticsData.put("timeConsume", timeConsume);
		extStatisticsData.put("videoPlayDuration", (double) videoInfo.getDurationMs());
		extStatisticsData.put("videoFrameRate", videoFrameRate);
		extStatisticsData.put("avgVideoBitrate", avgVideoBitrate);
		extStatisticsData.put("PlayTime", 1000 * changeCount);
		extStatisticsData.put("currentPosition", currentPosition);
		Logger.d(TAG, "trackVpmCommitOneChangeStatistics----> extStatisticsData :" + extStatisticsData.toString());

		VpmProxy.commitOneChange(extInfoData, extStatisticsData);
	}


	private void trackChange(SdkVideoInfo videoInfo, boolean isSuccess, boolean isLive) {
		if (videoInfo == null) {
			Logger.e("", "commit oneChange --> videoInfo is null.");
			return;
		}

		// Milliseconds on the monotonic clock since begin; nanoTime does not move with wall-clock
		// changes.
		changeDuration = System.nanoTime() / 1000000 - changeStartTime;
		Logger.d(TAG,"trackVpmCommitOneChangeStatistics----> isLive :"+isLive+" / oldQuality :"+oldQuality+" / newQuality :"+newQuality);

		Map<String, String> extInfoData = new HashMap<>();
		extInfoData.put("mediaType", "" + (isLive ? MotuMediaType.LIVE.getValue() : MotuMediaType.VOD.getValue()));  //媒体类型
		extInfoData.put("videoCode", "" + TrackUtil.getVideoCode(videoInfo).getValue());  // 视频编码方式
		extInfoData.put("videoFormat", TrackUtil.getDefinitionName(videoInfo.getQualityLevel(), videoInfo.getDolbyStreamType()));
		extInfoData.put("changeType", "0");
		extInfoData.put("playWay", videoInfo.isForcedTrial() ? "local" : videoInfo.getNetType());   //播放方式
		extInfoData.put("decodingType", TrackUtil.getDecodingTypeCode(videoInfo)); //解码方式
		extInfoData.put("vid", videoInfo.getVid());
		// The before and after states are definition names for oldQuality and newQuality, which
		// resetCounters sets back to -1.
		extInfoData.put("changeStateBefore", TrackUtil.getDefinitionName(oldQuality,videoInfo.getDolbyStreamType()));
		extInfoData.put("changeStateAfter", TrackUtil.getDefinitionName(newQuality, videoInfo.getDolbyStreamType()));
		extInfoData.put("psid", videoInfo.getPsid());
		extInfoData.put("isSuccess", isSuccess ? "1" : "0");        // 切流是否成功  1--成功 0--失败
		extInfoData.put("VPMIndex", "" + vpmIndex);
		Logger.d(TAG, "trackVpmCommitOneChangeStatistics----> extInfoData :" + extInfoData.toString());

		Map<String, Double> extStatisticsData = new HashMap<>();
		extStatisticsData.put("timeConsume", changeDuration);                               // 切流耗时
		extStatisticsData.put("videoPlayDuration", (double) videoInfo.getDurationMs());     // 视频总时长
		extStatisticsData.put("videoFrameRate", videoFrameRate);                            //帧率
		extStatisticsData.put("avgVideoBitrate", avgVideoBitrate);                          // 视频平均码率
		extStatisticsData.put("PlayTime", 1000 * changeCount);                              // 视频播放时长
		extStatisticsData.put("currentPosition", currentPosition);                          // 现在播放的进度currentPosition
		Logger.d(TAG, "trackVpmCommitOneChangeStatistics----> extStatisticsData :" + extStatisticsData.toString());

		VpmProxy.commitOneChange(extInfoData, extStatisticsData);
	}
	
	
}
