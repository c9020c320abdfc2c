/*
 * Holds the tuning values for video frame detection: on/off switches, capture interval bounds, a
 * probability threshold, report limits, CPU and memory limits, allow-list strings and a model key,
 * each with a built-in default. parseConfig overlays these fields from a JSON string. For each key
 * it passes the field's current value to JSONUtils as the fallback. It also converts the two
 * capture intervals to the millisecond values that AlgoScheduler uses as delays.
 */
package com.alipay.mobile.beehive.contentsec.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 视频鉴黄配置
 *
 */
@MpaasClassInfo(ExportJarName = "unknown", Product = ":android-phone-wallet-beevideo", Level = "product")
public class VideoPornDetectConfig {

	/**
	 * 是否开启端侧实时鉴黄
	 */
	public boolean enableNative = false;

	/**
	 * 是否开启云端实时鉴黄
	 */
	public boolean enableCloud = false;

	/**
	 * 鉴黄抽帧间隔最小时间
	 */
	public int captureMinInterval = 5;

	/**
	 * 鉴黄抽帧间隔最大时间
	 */
	public int captureMaxInterval = 15;

	/**
	 * 阈值
	 */
	public float pornProbabilityThreshold = 0.8f;

	/**
	 * 淫秽标签名
	 */
	public String labelName = "illegal";

	/**
	 * 是否上报MDAP
	 */
	public boolean needReportMdap = true;

	/**
	 * 最多上报次数
	 */
	public int maxReportTimes = 10;

	/**
	 * cpu使用率上限
	 */
	public int maxCpuPercent = 50;

	/**
	 * 最小内存剩余大小
	 */
	public int minMemSize = 80;

	/**
	 * APPID白名单
	 */
	public String appIdWhiteList = "";

	/**
	 * sourceId白名单
	 */
	public String sourceWhiteList = "";

	/**
	 * domain白名单
	 */
	public String domainWhiteList = "";

	/**
	 * 是否开启本地检测
	 */
	public boolean enableLocalDetect = false;

	/**
	 * 模型变更key xNN_Tinyapp_Video_Jianhuang
	 */
	public String modelCloudKey = "xNN_Tinyapp_Video_Jianhuang";

	/**
	 * 解析json配置
	 */
	public final void parseConfig(String jsonContent) {
		// A null or empty string returns here, leaving every field as it was, including the
		// unscaled interval defaults of 5 and 15.
		if (TextUtils.isEmpty(jsonContent)) {
			return;
		}

		try {
			// The cast requires the top-level JSON to be an object. For an array or unparsable
			// text, this line or a later read throws into the catch below. Fields assigned before
			// the failure keep their new values.
			JSONObject parse = (JSONObject) JSONObject.parse(jsonContent);
			enableNative = JSONUtils.getBoolean(parse, "enable_native", enableNative);
			enableCloud = JSONUtils.getBoolean(parse, "enable_cloud", enableCloud);
			captureMinInterval = JSONUtils.getInt(parse, "capture_min_interval", captureMinInterval);
			captureMaxInterval = JSONUtils.getInt(parse, "capture_max_interval", captureMaxInterval);
			// Both bounds are scaled after reading, whether or not the keys were present. For
			// example, a capture_min_interval of 5 becomes 5000 and the default maximum of 15
			// becomes 15000, which AlgoScheduler then posts as delays.
			captureMinInterval *= 1000;
			captureMaxInterval *= 1000;

			labelName = JSONUtils.getString(parse, "label_name", labelName);
			// The key is read with exactly this spelling, "probility_threshold", so the JSON has
			// to use the same string.
			pornProbabilityThreshold = JSONUtils.getFloat(parse, "probility_threshold", pornProbabilityThreshold);
			needReportMdap = JSONUtils.getBoolean(parse, "need_report_mdap", needReportMdap);
			maxReportTimes = JSONUtils.getInt(parse, "max_report_times", maxReportTimes);

			maxCpuPercent = JSONUtils.getInt(parse, "max_cpu_percent", maxCpuPercent);
			minMemSize = JSONUtils.getInt(parse, "min_mem_size", minMemSize);

			appIdWhiteList = JSONUtils.getString(parse, "appid_white_list", appIdWhiteList);
			sourceWhiteList = JSONUtils.getString(parse, "source_white_list", sourceWhiteList);
			domainWhiteList = JSONUtils.getString(parse, "domain_white_list", domainWhiteList);

			enableLocalDetect = JSONUtils.getBoolean(parse, "enable_local_detect", enableLocalDetect);
			modelCloudKey = JSONUtils.getString(parse, "model_cloud_key", modelCloudKey);
		} catch (Throwable t) {
			// Catching Throwable keeps a bad config from reaching the caller. The object may then
			// hold a mix of old and newly parsed values.
			LogUtils.logException("[ConSecurity]VideoPornDetectConfig", t);
		}
	}

	@Override
	public String toString() {
		return "VideoPornDetectConfig{" +
				"enableNative=" + enableNative +
				", enableCloud=" + enableCloud +
				", captureMinInterval=" + captureMinInterval +
				", captureMaxInterval=" + captureMaxInterval +
				", pornProbabilityThreshold=" + pornProbabilityThreshold +
				", labelName='" + labelName + '\'' +
				", needReportMdap=" + needReportMdap +
				", maxReportTimes=" + maxReportTimes +
				", maxCpuPercent=" + maxCpuPercent +
				", minMemSize=" + minMemSize +
				", appIdWhiteList='" + appIdWhiteList + '\'' +
				", sourceWhiteList='" + sourceWhiteList + '\'' +
				", domainWhiteList='" + domainWhiteList + '\'' +
				", enableLocalDetect=" + enableLocalDetect +
				", modelCloudKey='" + modelCloudKey + '\'' +
				'}';
	}
}
