package com.youku.upsplayer.request;

/** Replacement for the video-info client's connection settings. */
public class NetworkParameter {
    public int connect_timeout;
    public int read_timeout;
    public String cookie;
    public String userAgent;
}
