package com.alibaba.motu.videoplayermonitor.model;

/** Stand-in for the motu video monitor's codec names. */
public enum MotuVideoCode {
    H264("h264"), HEVC("hevc");

    private final String value;

    MotuVideoCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
