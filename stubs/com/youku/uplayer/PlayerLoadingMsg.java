package com.youku.uplayer;

import android.net.Uri;

import java.util.Map;

/** Stand-in for the native player's loading-start message (fields read by the impairment track). */
public class PlayerLoadingMsg {
    public String loadingState;
    public String playUrl;
    private String cdnIP;
    private double netSpeed;
    private double rangeDuration;
    private double impairmentPoint;

    public static PlayerLoadingMsg creat(String text) {
        Map<String, String> values = NativeMessage.parse(text);
        PlayerLoadingMsg msg = new PlayerLoadingMsg();
        msg.loadingState = values.get("loadingState");
        msg.playUrl = values.get("playUrl");
        msg.cdnIP = values.get("cdnIP");
        msg.netSpeed = NativeMessage.number(values, "netSpeed");
        msg.rangeDuration = NativeMessage.number(values, "rangeDuration");
        msg.impairmentPoint = NativeMessage.number(values, "impairmentPoint");
        return msg;
    }

    /** The file id is the last path part of the play URL, without its extension. */
    public static String getFileId(String url) {
        if (url == null) {
            return "";
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return "";
        }
        int dot = name.indexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public String getCdnIP() {
        return cdnIP;
    }

    public double getNetSpped() {
        return netSpeed;
    }

    public double getRangeDuration() {
        return rangeDuration;
    }

    public double getImpairmentPoint() {
        return impairmentPoint;
    }
}
