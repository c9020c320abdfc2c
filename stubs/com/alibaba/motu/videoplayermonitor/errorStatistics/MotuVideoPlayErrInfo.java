package com.alibaba.motu.videoplayermonitor.errorStatistics;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the motu video monitor's play-error dimensions. */
public class MotuVideoPlayErrInfo {
    public String videoFormat;
    public String playWay;
    public String errorMsg;
    public String errorCode;
    public String bussinessType;
    public String cdnIP;
    public MotuMediaType mediaType;
    public boolean isSuccess;
    public Map<String, String> extInfoData;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (extInfoData != null) {
            map.putAll(extInfoData);
        }
        map.put("videoFormat", videoFormat);
        map.put("playWay", playWay);
        map.put("videoErrorMsg", errorMsg);
        map.put("videoErrorCode", errorCode);
        map.put("bussinessType", bussinessType);
        map.put("cdnIP", cdnIP);
        map.put("mediaType", mediaType == null ? null : mediaType.getValue());
        map.put("isSuccess", String.valueOf(isSuccess));
        return map;
    }
}
