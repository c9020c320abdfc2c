/*
 * Fills one UIConfig and one VideoConfig through chained setters that each return this. The build
 * methods return those same instances, not copies, so setters called afterwards still change a
 * config already handed out. Fields without a setter keep the defaults the configs start with.
 */
package com.alipay.mobile.beehive.video.base;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Builds a UIConfig and a VideoConfig step by step.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class BeeVideoPlayerBuilder {
    /**
     * Created once per builder; an independent pair of configs needs a new builder.
     */
    private UIConfig uiConfig = new UIConfig();
    private VideoConfig videoConfig = new VideoConfig();

    public BeeVideoPlayerBuilder setNeedBottomToolBar(boolean need, boolean showWhenStarted) {
        uiConfig.needBottomToolbar = need;
        uiConfig.showBottomBarWhenStarted = showWhenStarted;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedCenterPlayBtn(boolean need, boolean showWhenStarted) {
        uiConfig.needCenterPlayBtn = need;
        uiConfig.showCenterPlayBtnWhenStarted = showWhenStarted;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedCloseBtn(boolean need, int position, boolean showWhenStarted) {
        uiConfig.needCloseBtn = need;
        uiConfig.showCloseBtnWhenStarted = showWhenStarted;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedBufferingView(boolean need) {
        uiConfig.needBufferingView = need;
        return this;
    }

    public BeeVideoPlayerBuilder setToolbarStyle(boolean showControlBar, boolean showMuteBtn, boolean showFullScreenBtn) {
        uiConfig.showControlBar = showControlBar;
        uiConfig.showMuteBtn = showMuteBtn;
        uiConfig.showFullScreenBtn = showFullScreenBtn;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedMobileNetHint(boolean need) {
        // Maps true to level 2, the prompt-and-pause level of mobileNetHintLevel, and false to 0.
        // Level 1 can only be set on the field directly.
        uiConfig.mobileNetHintLevel = need ? 2 : 0;
        return this;
    }

    /**
     * Repeated calls return the same object.
     */
    public UIConfig buildUIConfig() {
        return uiConfig;
    }

    public BeeVideoPlayerBuilder setVideoId(String videoId) {
        videoConfig.videoId = videoId;
        return this;
    }

    public BeeVideoPlayerBuilder setBusinessId(String businessId) {
        videoConfig.businessId = businessId;
        return this;
    }

    public BeeVideoPlayerBuilder setKeepScreenOn(boolean keepScreenOn) {
        videoConfig.keepScreenOn = keepScreenOn;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedThumbnail(boolean needThumbnail) {
        videoConfig.needThumbnail = needThumbnail;
        return this;
    }

    public VideoConfig buildVideoConfig() {
        return videoConfig;
    }
}
