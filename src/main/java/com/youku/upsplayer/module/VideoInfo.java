/*
 * Root of the video-info record, with one public field per section typed by the other module
 * classes. Each getter returns its field as held, so arrays are shared rather than copied and a
 * section that was never set comes back null. afterVideoStream alone also has a setter.
 */
package com.youku.upsplayer.module;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class VideoInfo {
    public Controller controller;
    public Video video;
    public Show show;
    public Dvd dvd;
    public Stream[] stream;
    public Subtitle[] subtitles;
    public Pay pay;
    public Fee fee;
    public User user;
    public Trial trial;
    public Ups ups;
    public PlayError error;
    /**
     * Assigned directly where needed, as YoukuVideoPlayControllerTest does with a single
     * Watermark.
     */
    public Watermark[] watermarks;
    public AfterVideoInfo afterVideoStream;

    public Controller getController() {
        return controller;
    }

    public Video getVideo() {
        return video;
    }

    public Show getShow() {
        return show;
    }

    public Dvd getDvd() {
        return dvd;
    }

    public Stream[] getStream() {
        return stream;
    }

    public Subtitle[] getSubtitles() {
        return subtitles;
    }

    public Pay getPay() {
        return pay;
    }

    public Fee getFee() {
        return fee;
    }

    public User getUser() {
        return user;
    }

    public Trial getTrial() {
        return trial;
    }

    public Ups getUps() {
        return ups;
    }

    public PlayError getError() {
        return error;
    }

    public Watermark[] getWatermarks() {
        return watermarks;
    }

    public AfterVideoInfo getAfterVideoStream() {
        return afterVideoStream;
    }

    /**
     * The only setter; the other fields are public and written directly.
     */
    public void setAfterVideoStream(AfterVideoInfo afterVideoStream) {
        this.afterVideoStream = afterVideoStream;
    }

    /**
     * An entry of subtitles: a URL and a language string.
     */
    public static class Subtitle {
        public String url;
        public String subtitle_lang;
    }

    /**
     * Two strings, psid and ups_client_netip, read through getUps.
     */
    public static class Ups {
        public String psid;
        public String ups_client_netip;
    }
}
