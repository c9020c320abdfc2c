package com.alibaba.motu.videoplayermonitor.model;

/** Stand-in for the motu video monitor's media type (the monitor SDK is not served). */
public enum MotuMediaType {
    VOD("vod"), LIVE("live");

    private final String value;

    MotuMediaType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
