package com.alibaba.motu.videoplayermonitor.model;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the motu video monitor's media dimensions; toBaseMap gives the committed dimension map. */
public class MotuMediaBase {
    public String videoFormat;
    public String playerCore;
    public MotuMediaType mediaType;
    public Map<String, String> extInfoData;

    public Map<String, String> toBaseMap() {
        Map<String, String> map = new HashMap<>();
        if (extInfoData != null) {
            map.putAll(extInfoData);
        }
        map.put("videoFormat", videoFormat);
        map.put("playerCore", playerCore);
        map.put("mediaType", mediaType == null ? null : mediaType.getValue());
        return map;
    }
}
