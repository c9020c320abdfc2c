/*
 * Plain holder of public, mutable display options with no accessors. A new instance starts with
 * the default written on each field, and callers such as BeeVideoPlayerBuilder write the fields
 * directly.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.drawable.Drawable;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Which controls the player shows, and how.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class UIConfig {
    /**
     * By default the bottom bar is present and shown at start, with control bar, play and mute
     * buttons, but no full-screen button.
     */
    public boolean needBottomToolbar = true;
    public boolean showBottomBarWhenStarted = true;
    public boolean alwaysShowBottomBar = false;
    public boolean showControlBar = true;
    public boolean showPlayBtn = true;
    public boolean showMuteBtn = true;
    public boolean showFullScreenBtn = false;
    public boolean useUserBackground = false;
    public Drawable bottomBackground;
    public String seekbarForeColor;

    /**
     * By default the center play button, buffering view and error hint are on, while the close
     * button, back view, slice progress and watermark are off.
     */
    public boolean needCenterPlayBtn = true;
    public boolean showCenterPlayBtnWhenStarted = false;
    public boolean needCloseBtn = false;
    public boolean showCloseBtnWhenStarted = false;
    public boolean needBackView = false;
    public boolean needBufferingView = true;
    public boolean needErrorHint = true;
    public boolean needSliceProgress = false;
    public boolean needYoukuWaterMark = false;

    /**
     * All three gesture switches default to on.
     */
    public boolean needGestureOper = true;
    public boolean needPageGesture = true;
    public boolean needProgressGesture = true;

    /** 0: no hint, 1: hint only, 2 or more: prompt and pause. */
    public int mobileNetHintLevel = 0;
    public boolean showFlowRate = false;

    public boolean showFirstFrameAsPoster = false;
    public String placeHolderId;
    public Drawable placeHolderDefaultDrawable;

    /**
     * Lists only part of the fields. It leaves out useUserBackground, bottomBackground,
     * seekbarForeColor, showCenterPlayBtnWhenStarted, showCloseBtnWhenStarted, needPageGesture,
     * showFlowRate and placeHolderDefaultDrawable.
     */
    @Override
    public String toString() {
        return "UIConfig{needBottomToolbar=" + needBottomToolbar + ", showBottomBarWhenStarted=" + showBottomBarWhenStarted
            + ", alwaysShowBottomBar=" + alwaysShowBottomBar + ", showControlBar=" + showControlBar + ", showPlayBtn=" + showPlayBtn
            + ", showMuteBtn=" + showMuteBtn + ", showFullScreenBtn=" + showFullScreenBtn + ", needCenterPlayBtn=" + needCenterPlayBtn
            + ", needCloseBtn=" + needCloseBtn + ", needBackView=" + needBackView + ", needBufferingView=" + needBufferingView
            + ", needErrorHint=" + needErrorHint + ", needSliceProgress=" + needSliceProgress + ", needYoukuWaterMark=" + needYoukuWaterMark
            + ", needGestureOper=" + needGestureOper + ", needProgressGesture=" + needProgressGesture
            + ", mobileNetHintLevel=" + mobileNetHintLevel + ", showFirstFrameAsPoster=" + showFirstFrameAsPoster
            + ", placeHolderId=" + placeHolderId + "}";
    }
}
