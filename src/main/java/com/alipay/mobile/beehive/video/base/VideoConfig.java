/*
 * Plain holder of public, mutable playback options, read and written directly. New instances start
 * with the default on each field, such as no looping, start position 0 and portrait orientation.
 */
package com.alipay.mobile.beehive.video.base;

import android.content.pm.ActivityInfo;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * What the player plays, and how.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class VideoConfig {
    public static final int EFFECT_TRANSPARENT = 1;

    /** A URL, a local path or a video id. */
    public String videoId;
    public String businessId;
    public String playMode;
    public String youkuCCode;
    public String appId;
    public String appVersion;
    /**
     * A fastjson object; toString prints it through its own toString.
     */
    public JSONObject extraInfo;

    public boolean isMuteWhenPlaying = false;
    public boolean isLooping = false;
    public boolean selfLooping = false;
    public long loopingStartPos = -1;
    public long loopingStopPos = -1;
    public boolean needCenterCrop = false;
    public boolean keepScreenOn = false;
    public boolean needThumbnail = true;

    public long startPlayPos = 0;
    /** In seconds; used when the player does not report a duration. */
    public long videoDuration = 0;
    /**
     * An ActivityInfo screen-orientation constant.
     */
    public int playOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public int videoRotation = 0;
    public int videoEffect = 0;
    public float minCacheTime = 1.0F;
    public float maxCacheTime = 3.0F;

    /**
     * Leaves out youkuCCode, appId, appVersion, the two looping bounds, needThumbnail, videoEffect
     * and both cache times.
     */
    @Override
    public String toString() {
        return "VideoConfig{videoId=" + videoId + ", businessId=" + businessId + ", playMode=" + playMode
            + ", extraInfo=" + extraInfo + ", isMuteWhenPlaying=" + isMuteWhenPlaying + ", isLooping=" + isLooping
            + ", selfLooping=" + selfLooping + ", needCenterCrop=" + needCenterCrop + ", keepScreenOn=" + keepScreenOn
            + ", startPlayPos=" + startPlayPos + ", videoDuration=" + videoDuration + ", playOrientation=" + playOrientation
            + ", videoRotation=" + videoRotation + "}";
    }
}
