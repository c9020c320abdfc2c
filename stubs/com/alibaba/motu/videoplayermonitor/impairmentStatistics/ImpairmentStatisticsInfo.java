package com.alibaba.motu.videoplayermonitor.impairmentStatistics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the motu video monitor's impairment measures; numeric extensions are committed. */
public class ImpairmentStatisticsInfo {
    public double impairmentDuration;
    public double impairmentInterval;
    public Map<String, Object> extStatisticsData;

    public Map<String, Double> toMap() {
        Map<String, Double> map = new HashMap<>();
        if (extStatisticsData != null) {
            for (Map.Entry<String, Object> entry : extStatisticsData.entrySet()) {
                if (entry.getValue() instanceof Number) {
                    map.put(entry.getKey(), ((Number) entry.getValue()).doubleValue());
                }
            }
        }
        map.put("impairmentDuration", impairmentDuration);
        map.put("impairmentInterval", impairmentInterval);
        return map;
    }
}
