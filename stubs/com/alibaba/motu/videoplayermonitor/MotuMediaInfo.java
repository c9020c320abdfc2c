package com.alibaba.motu.videoplayermonitor;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;

import java.util.Map;

/** Stand-in for the motu video monitor's one-play dimensions. */
public class MotuMediaInfo extends MotuMediaBase {
    public String playType;
    public String playWay;
    public String beforeDurationAdtype;
    public MotuVideoCode videoCode;

    public Map<String, String> toMap() {
        Map<String, String> map = toBaseMap();
        map.put("playType", playType);
        map.put("playWay", playWay);
        map.put("beforeDurationAdtype", beforeDurationAdtype);
        map.put("videoCode", videoCode == null ? null : videoCode.getValue());
        return map;
    }
}
