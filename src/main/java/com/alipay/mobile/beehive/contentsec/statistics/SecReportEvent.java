/*
 * Collects the fields of one detection result and sends them as a single AntEvent log entry. The
 * constructor sets the identifying fields and creates a random play id, so each instance reports
 * its own play_id. The setters fill in the position, model id, confidence and frame count, and
 * report() then builds and sends the event. Every value is sent as a string extra parameter.
 */
package com.alipay.mobile.beehive.contentsec.statistics;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * 端侧鉴黄上报事件
 *
 */
@MpaasClassInfo(ExportJarName = "unknown", Product = ":android-phone-wallet-beevideo", Level = "product")
public class SecReportEvent {
	private String monitorType = "porn";
	private String businessId;
	private String sourceAppId;
	private String sourceAppVersion;
	private String playId;
	private String videoId;
	private float suspectedPornPoint;
	private float pornProbability;
	private String algorithmProvider = "alipay";
	private String modelId;
	private int failCode;
	private int detectedTimes = 0;

	/**
	 * The monitorType argument replaces the field's "porn" default, while algorithmProvider keeps
	 * its initial value.
	 */
	public SecReportEvent(String monitorType, String businessId, String sourceAppId, String videoId, String sourceAppVersion) {
		this.monitorType = monitorType;
		this.businessId = businessId;
		this.sourceAppId = sourceAppId;
		this.videoId = videoId;
		this.sourceAppVersion = sourceAppVersion;
		this.playId = UUID.randomUUID().toString();
	}

	/**
	 * 上报
	 */
	public final void report() {
		// The whole build-and-send step is wrapped, so a logging failure is only logged and never
		// reaches the caller.
		try {
			AntEvent.Builder builder = new AntEvent.Builder();
			builder.setEventID("10092");
			builder.setBizType("ecorisk");
			builder.setLoggerLevel(2);
			builder.addExtParam("source_appid", this.sourceAppId);
			builder.addExtParam("source_app_version", this.sourceAppVersion);
			builder.addExtParam("fail_code", String.valueOf(this.failCode));
			builder.addExtParam("monitor_type", this.monitorType);
			builder.addExtParam("business_id", this.businessId);
			builder.addExtParam("play_id", this.playId);
			// If encoding the video id throws, for example because videoId is null, only video_vid
			// is left out and the rest of the event is still sent.
			try {
				String encodeVideoId = URLEncoder.encode(videoId, "UTF-8");
				builder.addExtParam("video_vid", encodeVideoId);
			} catch (UnsupportedEncodingException e) {
				LogUtils.logException("[ConSecurity]SecReportEvent", e);
			} catch (Exception e) {
				LogUtils.logException("[ConSecurity]SecReportEvent", e);
			}
			// Floats are sent through String.valueOf, so a position of 12.5f becomes "12.5".
			builder.addExtParam("suspected_porn_point", String.valueOf(this.suspectedPornPoint));
			builder.addExtParam("porn_probability", String.valueOf(this.pornProbability));
			builder.addExtParam("algorithm_provider", this.algorithmProvider);
			builder.addExtParam("model_id", this.modelId);
			builder.addExtParam("scene", "video");
			builder.addExtParam("detected_times", String.valueOf(this.detectedTimes));
			AntEvent event = builder.build();
			event.send();
			LogUtils.logError("[ConSecurity]SecReportEvent", "report, event=" + this);
		} catch (Throwable t) {
			LogUtils.logException("[ConSecurity]SecReportEvent", t);
		}
	}

	/**
	 * Sent as suspected_porn_point and shown as pornPoint in toString.
	 */
	public final void setPosition(float suspectedPornPoint) {
		this.suspectedPornPoint = suspectedPornPoint;
	}

	public final void setModelId(String modelId) {
		this.modelId = modelId;
	}

	/**
	 * Sets the value sent as fail_code to 0.
	 */
	public final void update() {
		this.failCode = 0;
	}

	public final void setConfidence(float pornProbability) {
		this.pornProbability = pornProbability;
	}

	/**
	 * Sent as detected_times, which stays 0 unless this is called before report().
	 */
	public final void setFrameCount(int detectedTimes) {
		this.detectedTimes = detectedTimes;
	}

	public final String getBizId() {
		return businessId;
	}

	public final String getAppId() {
		return sourceAppId;
	}

	public final String getVideoId() {
		return videoId;
	}

	@Override
	public String toString() {
		return "SecReportEvent{" +
				"monitorType='" + monitorType + '\'' +
				", businessId='" + businessId + '\'' +
				", sourceAppId='" + sourceAppId + '\'' +
				", sourceAppVersion='" + sourceAppVersion + '\'' +
				", playId='" + playId + '\'' +
				", videoId='" + videoId + '\'' +
				", pornPoint=" + suspectedPornPoint +
				", pornProbability=" + pornProbability +
				", algorithmProvider='" + algorithmProvider + '\'' +
				", modelId='" + modelId + '\'' +
				", failCode=" + failCode +
				", detectedTimes=" + detectedTimes +
				'}';
	}
}
