package com.alibaba.motu.videoplayermonitor.errorStatistics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the motu video monitor's play-error measures. */
public class MotuVideoPlayErrStatisticsInfo {
    public Map<String, Double> extStatisticsData;

    public Map<String, Double> toMap() {
        Map<String, Double> map = new HashMap<>();
        if (extStatisticsData != null) {
            map.putAll(extStatisticsData);
        }
        return map;
    }
}
