package com.alibaba.motu.videoplayermonitor;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the motu video monitor's one-play measures. */
public class MotuStatisticsInfo {
    public double cdnUrlReqDuration;
    public double bufferLatency;
    public double videoFirstFrameDuration;
    public double avgVideoBitrate;
    public double impairmentDuration;
    public double impairmentFrequency;
    public double videoPlayDuration;
    public double videoFrameRate;
    public double duration;
    public Map<String, Double> extStatisticsData;

    public Map<String, Double> toMap() {
        Map<String, Double> map = new HashMap<>();
        if (extStatisticsData != null) {
            map.putAll(extStatisticsData);
        }
        map.put("cdnUrlReqDuration", cdnUrlReqDuration);
        map.put("bufferLatency", bufferLatency);
        map.put("videoFirstFrameDuration", videoFirstFrameDuration);
        map.put("avgVideoBitrate", avgVideoBitrate);
        map.put("impairmentDuration", impairmentDuration);
        map.put("impairmentFrequency", impairmentFrequency);
        map.put("videoPlayDuration", videoPlayDuration);
        map.put("videoFrameRate", videoFrameRate);
        map.put("duration", duration);
        return map;
    }
}
