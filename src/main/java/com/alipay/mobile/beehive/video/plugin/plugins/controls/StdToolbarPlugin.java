/*
 * Builds and drives a bottom playback bar for a BeeVideoPlayerView, with a play/pause button,
 * elapsed time, a progress SeekBar, total duration, and mute and full-screen buttons. createPlugin
 * configures a bar from UIConfig and VideoConfig, hands it an init Bundle through setInitParams,
 * and attaches it to the bottom of a container. viewInflated receives the inflated root, wires the
 * widgets, installs the player-facing callbacks through bindPlayerListeners, and applies the same
 * Bundle through updateAllUI. Clicks and drags go through the seek and operation listeners into
 * the player, which is also asked to show or hide its controls. Player state comes back through
 * setPlaying, setMute, setFullScreen and updateProgress, which store the value and refresh
 * whichever widgets exist. onLayout rescales button margins and padding to the bar's width.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.TimeUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.base.YoukuVideoPlayController;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beehive.video.plugin.base.LazyLoadView;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class StdToolbarPlugin extends BaseUIPlugin {
    /**
     * Set true by onStartTrackingTouch through setIsSeeking. While it is true, play-button clicks
     * are ignored, updateProgress drops player positions, and onProgressChanged drives the
     * elapsed-time label instead.
     */
    protected volatile boolean mIsSeeking = false;
    protected ImageView ivPlayBtn;
    protected TextView tvTime;
    protected SeekBar sbProgress;
    protected TextView tvDuration;
    /**
     * Last known total length and position. Both feed the SeekBar percentage and the two time
     * labels. mDuration keeps its previous value whenever a non-positive total arrives.
     */
    protected long mDuration, mTimePos;
    private AUIconView muteButton;
    private AUIconView fullScreenButton;
    private View controlBar;
    private View rightController;
    private View rootContainer;
    /**
     * Despite the name, true lets the SeekBar receive touches. The touch listener consumes every
     * event while this is false, which is the starting state.
     */
    private boolean seekbarTouchLocked = false;
    private boolean fullScreen = false;
    private Drawable toolbarBackground;
    /**
     * Records that setToolbarBackground was called at all, so a null drawable still means an
     * explicit transparent background instead of the layout's default.
     */
    private boolean hasToolbarBackground = false;
    /**
     * A string for Color.parseColor, applied to the progress layer in updateAllUI. Null or empty
     * leaves the layout's color.
     */
    private String seekBarForeColor;

    public StdToolbarPlugin(Context context) {
        super(context);
    }

    public StdToolbarPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StdToolbarPlugin(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
    }

    /**
     * 用于快速在View层级结构中的此位置快速搭建控制栏，Bar将占满布局
     */
    public static StdToolbarPlugin createPlugin(Context context, BeeVideoPlayerView playerView, UIConfig uiconfig, VideoConfig videoconfig, FrameLayout container, long duration) {
        StdToolbarPlugin bar = new StdToolbarPlugin(context);

        // Bar的一些基本设置
        bar.setMute(videoconfig.isMuteWhenPlaying);
        bar.setEnabled(false);//默认隐藏
        bar.setPlayer(playerView);

        //允许设置配置绕开uiconfig来实现播放器布局的调整
        if (videoconfig.extraInfo != null) {
            try {
                // A missing key yields false, so auto-hide is switched on unless the extra info
                // asks to always show the bar.
                Boolean alwaysShow = JSONUtils.getBoolean(videoconfig.extraInfo, "alwaysShowBottomBar", false);
                LogUtils.logWarn("StdToolbarPlugin", "createPlugin, alwaysShow=" + alwaysShow);
                // A parse failure leaves the auto-hide state unchanged. The uiconfig flag below
                // can turn auto-hide off too, but not back on.
                bar.setAutoHide(!alwaysShow);
            } catch (Exception e) {
                LogUtils.logWarn("StdToolbarPlugin", "createPlugin, parse extraInfo exception");
            }
        }

        //视频默认显示时长
        if (duration == 0) {
            // A zero duration falls back to the config's videoDuration scaled by 1000, e.g.
            // videoDuration 90 gives 90000.
            duration = videoconfig.videoDuration * 1000L;
        }
        LogUtils.logDebug("StdToolbarPlugin", "parseUIConfig, duration=" + duration);
        // setInitParams reads timePos, duration and isMute from this bundle, and updateAllUI reads
        // the show flags. isFullScreen is not put, so setInitParams resets the stored full-screen
        // state to false.
        Bundle barInitBundle = new Bundle();
        barInitBundle.putLong("timePos", 0);
        barInitBundle.putLong("duration", duration);
        barInitBundle.putBoolean("isMute", videoconfig.isMuteWhenPlaying);
        // The control bar shows only when both showControlBar and needBottomToolbar are true.
        barInitBundle.putBoolean("showControlBar", uiconfig.showControlBar && uiconfig.needBottomToolbar);
        barInitBundle.putBoolean("showMute", uiconfig.showMuteBtn);
        barInitBundle.putBoolean("showFullScreen", uiconfig.showFullScreenBtn);
        barInitBundle.putBoolean("showPlayBtn", uiconfig.showPlayBtn);
        bar.setInitParams(barInitBundle);
        //当没有使用自定义背景时候，忽略设置。
        if (uiconfig.useUserBackground) {
            // Called only when useUserBackground is set, so a null bottomBackground here turns
            // into a transparent bar rather than the layout default.
            bar.setToolbarBackground(uiconfig.bottomBackground);
        }
        bar.setSeekBarForeColor(uiconfig.seekbarForeColor);
        bar.setAutoHide(bar.isAutoHide() && !uiconfig.alwaysShowBottomBar);

        // Fixed height of 60dp across the container's full width, pinned to the bottom edge.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 60));
        layoutParams.gravity = Gravity.BOTTOM;
        container.addView(bar, layoutParams);
        // showControl receives !alwaysShowBottomBar, the same condition that switched auto-hide
        // off above.
        if (uiconfig.showBottomBarWhenStarted) {
            bar.showControl(!uiconfig.alwaysShowBottomBar, false);
        } else {
            bar.hideControl(false);
        }
        return bar;
    }

    @Override
    protected void viewInflated(Context context, View root) {
        LogUtils.logWarn("StdToolbarPlugin", "viewInflated");
        // Every lookup must succeed, because the listeners below and updateAllUI dereference these
        // fields without null checks.
        ivPlayBtn = (ImageView) root.findViewById(R.id.iv_bottom_play_btn);
        tvTime = (TextView) root.findViewById(R.id.tv_video_played_time);
        sbProgress = (SeekBar) root.findViewById(R.id.sb_progress_control);
        tvDuration = (TextView) root.findViewById(R.id.tv_video_duration);
        muteButton = (AUIconView) root.findViewById(R.id.iv_bottom_mute_btn);
        fullScreenButton = (AUIconView) root.findViewById(R.id.iv_full_screen_btn);
        controlBar = root.findViewById(R.id.ll_control_bar);
        rightController = root.findViewById(R.id.ll_right_controller);
        rootContainer = root.findViewById(R.id.rl_container);
        ivPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mIsSeeking) {
                    // 拖动进度条时无法播放、暂停
                    return;
                }
                if (mOperListener != null) {
                    // Toggles on the plugin's own isPlaying() state, which setPlaying updates
                    // along with the icon.
                    if (isPlaying()) {
                        mOperListener.onPause();
                    } else {
                        mOperListener.onPlay();
                    }
                }
            }
        });

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The toggled state is read back through isMute() and forwarded to
                // onMute, which applies it to the video controller.
                setMute(!isMute());
                if (mOperListener != null) {
                    mOperListener.onMute(isMute());
                }
            }
        });

        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOperListener != null) {
                    mOperListener.onFullScreen();
                }
            }
        });

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mIsSeeking && mSeekListener != null) {
                    seekBar.getMax();
                }
                if (mIsSeeking) {
                    // While dragging, a non-positive duration is replaced by 100 in the field
                    // itself. The position is then scaled from the bar: progress 50 of max 100
                    // with mDuration 200000 gives mTimePos 100000, shown in the elapsed label.
                    mDuration = mDuration > 0 ? mDuration : 100;
                    mTimePos = (long) ((progress / (float) seekBar.getMax()) * mDuration);
                    tvTime.setText(TimeUtils.formatTime(mTimePos));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The drag is marked before notifying, so player progress arriving from then on is
                // already dropped.
                setIsSeeking(true);
                if (mSeekListener != null) {
                    mSeekListener.onSeekStart();
                }
            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
                // Hands over raw progress and max, and onSeek turns them into a player position.
                // mIsSeeking is not cleared here, so updateProgress keeps ignoring positions until
                // setIsSeeking(false) is called.
                if (mSeekListener != null) {
                    mSeekListener.onSeek(seekBar.getProgress(), seekBar.getMax());
                }
            }
        });

        //to allow disable seekbar later, and this is just a workaround
        sbProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch before the SeekBar sees it. Dragging therefore
                // works only while seekbarTouchLocked is true, which setSeekbarEnabled(true) sets.
                return !seekbarTouchLocked;
            }
        });

        /*当view被inflate的时候去绑定callback*/
        bindPlayerListeners(this);

        // mBundle, the init bundle kept by the base class, is applied now that the widgets exist.
        // A null bundle applies only the background.
        updateAllUI(mBundle);
    }

    /**
     * Wires the toolbar's seek, button and visibility callbacks to mPlayer. Each callback does
     * nothing while mPlayer is null.
     */
    private void bindPlayerListeners(StdToolbarPlugin toolBar) {
        // 设置Listener
        toolBar.setSeekListener(new IPlayerPlugin.ISeekOperListener() {
            @Override
            public void onSeekStart() {
                LogUtils.logDebug("StdToolbarPlugin", "SeekBar Operation, onOperStart");
                if (mPlayer != null) {
                    // 拖动进度条时不自动隐藏浮层．
                    mPlayer.showOrHideAll("SeekBar-OperStart", true, false, false);
                }
            }

            @Override
            public void onSeek(int progress, int totalProgress) {
                LogUtils.logDebug("StdToolbarPlugin", "SeekBar Operation, onOperFinished");
                if (mPlayer != null) {
                    // Scales bar progress to the player's duration: duration 60000 with progress
                    // 25 of 100 gives 15000. totalProgress is the SeekBar's max.
                    long seekToPos = mPlayer.getDuration() * progress / totalProgress;
                    LogUtils.logDebug("StdToolbarPlugin", "Call seek to position = " + seekToPos);
                    if (mPlayerListener != null) {
                        // The listener is told the target position before the controller is
                        // notified of the seek.
                        mPlayerListener.onProgressUpdate(seekToPos, mReportEvent.playDuration, mPlayer.getDuration());
                    }
                    mPlayer.mVideoController.notifySeekStart(seekToPos);
                    // Example: duration 60000 and seekToPos 59500 leave 500, which is under 800,
                    // so play() is skipped on that controller. With any other controller, play()
                    // is always called.
                    boolean ignorePlay = mPlayer.mVideoController instanceof YoukuVideoPlayController
                            && mPlayer.getDuration() - seekToPos < 800; //优酷播放器下，seek到尾部800ms之内时不调用play
                    if (!ignorePlay) {
                        mPlayer.play();
                    }

                    // 拖动结束后显示浮层，按mAutoHide决定是否自动隐藏．
                    mPlayer.showOrHideAll("SeekBar-OperFinished", true, mAutoHide, false);
                }
            }
        });
        toolBar.setOperListener(new IPlayerPlugin.BaseOperListener() {
            @Override
            public void onPlay() {
                LogUtils.logDebug("StdToolbarPlugin", "SeekBar Operation, onPlay");
                if (mPlayer != null) {
                    //当用户点击播放按钮的时候，恢复播放。
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mPlayer.play();
                            if (mPlayerListener != null) {
                                mPlayerListener.playerToolbarAction("action_toolbar_play", true);
                            }
                        }
                    });
                    // Bar-播放的时候，显示Bar但绑定自动隐藏．
                    mPlayer.showOrHideAll("ToolBar-onPlay", true, mAutoHide, true);
                }
            }

            @Override
            public void onPause() {
                LogUtils.logDebug("StdToolbarPlugin", "SeekBar Operation, onPause");
                if (mPlayer != null) {
                    //当用户点击暂停按钮的时候，暂停播放
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mPlayer.pause(BeeVideoPlayerView.PauseAction.ACTION_USER);
                            if (mPlayerListener != null) {
                                mPlayerListener.playerToolbarAction("action_toolbar_play", false);
                            }
                        }
                    });
                    // Bar-暂停的时候，显示Bar但不绑定自动隐藏．
                    mPlayer.showOrHideAll("ToolBar-onPause", true, false, true);
                }
            }

            @Override
            public void onMute(final boolean mute) {
                LogUtils.logDebug("StdToolbarPlugin", "SeekBar Operation, onMute, mute=" + mute);
                if (mPlayer != null) {
                    //当用户点击静音按钮的时候，修改静音状态
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Applies the value chosen by the mute click, which already updated
                            // this bar's icon through setMute.
                            mPlayer.mVideoController.setMuted(mute);
                            if (mPlayerListener != null) {
                                mPlayerListener.playerToolbarAction("action_toolbar_mute", mute);
                            }
                        }
                    });
                    // Bar-静音的时候，显示Bar。
                    mPlayer.showOrHideAll("ToolBar-onMute", true, mPlayer.isPlaying() && mAutoHide, true);
                }
            }

            @Override
            public void onFullScreen() {
                LogUtils.logDebug("StdToolbarPlugin", "SeekBar Operation, onFullScreen");
                if (mPlayer != null) {
                    //当用户点击全屏按钮的时候，进入全屏/退出全屏
                    boolean newFullScreenState = !mPlayer.isFullScreen();
                    mPlayer.switchFullScreen(newFullScreenState);
                    // Bar-全屏的时候，显示Bar。
                    mPlayer.showOrHideAll("ToolBar-onFullScreen", true, mPlayer.isPlaying() && mAutoHide, true);
                }
            }
        });

        toolBar.setVisibleListener(new LazyLoadView.IVisibleListener() {
            @Override
            public void onVisibleChanged(boolean isVisible) {
                if (mPlayer != null) {
                    if (mPlayerListener != null) {
                        // A visibility change is reported three ways: to the player listener, to
                        // the player view through setControlsVisChanged, and as a
                        // controls_vis_changed event on the player's event bus.
                        mPlayerListener.onControlsShow("std_tool_bar", isVisible, null);
                    }
                    mPlayer.setControlsVisChanged(isVisible, StdToolbarPlugin.this, "std_tool_bar");
                    if (mPlayer != null) {
                        PlayerEvent event = new PlayerEvent("beebus://ui/controls_vis_changed", "std_tool_bar", Boolean.valueOf(isVisible));
                        mPlayer.getEventBus().post(event);
                    }
                }

            }
        });
    }

    public void setFullScreen(final boolean fullScreen) {
        // The flag is stored before the null check so that updateAllUI can reapply it once the
        // button has been inflated.
        this.fullScreen = fullScreen;
        if (fullScreenButton == null) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (fullScreen) {
                    fullScreenButton.setIconByName("iconfont_system_suoxiao");
                } else {
                    fullScreenButton.setIconByName("iconfont_system_fangda");
                }
            }
        });
    }

    public void setToolbarBackground(Drawable drawable) {
        this.toolbarBackground = drawable;
        this.hasToolbarBackground = true;
    }

    public void setSeekBarForeColor(String color) {
        this.seekBarForeColor = color;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player_toolbar;
    }

    @Override
    public void setInitParams(Bundle bundle) {
        super.setInitParams(bundle);
        // Missing keys default to position 0, duration 100, unmuted and not full screen. The
        // setters below change icons only if the views already exist.
        mTimePos = bundle.getLong("timePos", 0);
        mDuration = bundle.getLong("duration", 100);
        setMute(bundle.getBoolean("isMute", false));
        setFullScreen(bundle.getBoolean("isFullScreen", false));
    }

    @Override
    public void setMute(boolean isMute) {
        super.setMute(isMute);
        // Before inflation, updateMuteButton returns early and updateAllUI applies the stored
        // state later.
        updateMuteButton();
    }

    @Override
    public void setPlaying(boolean playing) {
        super.setPlaying(playing);
        // Same pattern as setMute, applied to the play/pause icon.
        updatePlayButton();
    }

    @Override
    public void updateProgress(long playedPos, long bufferedPos, long totalDuration, int percent) {
        if (mIsSeeking) {
            return;
        }
        // A negative position is clamped to 0, and a non-positive total keeps the previous
        // duration.
        mTimePos = playedPos <= 0 ? 0 : playedPos;
        mDuration = totalDuration <= 0 ? mDuration : totalDuration;

        // The fields are updated even before inflation, so updateAllUI can show them later.
        if (sbProgress == null || tvTime == null) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Progress is written as a percentage, e.g. 30000 of 120000 gives 25.
                sbProgress.setProgress((int) (((float) mTimePos / mDuration) * 100));
                tvTime.setText(TimeUtils.formatTime(mTimePos));
                tvDuration.setText(TimeUtils.formatTime(mDuration));
            }
        });
    }

    @Override
    public void updateProgress(long playedPos, long totalDuration, int percent) {
        // playedPos is reused as the buffered position.
        updateProgress(playedPos, playedPos, totalDuration, percent);
    }

    @Override
    public void setIsSeeking(boolean isSeeking) {
        mIsSeeking = isSeeking;
    }

    public void setSeekbarEnabled(boolean enabled){
        // true unlocks touch handling in the listener installed by viewInflated, and false blocks
        // dragging.
        seekbarTouchLocked = enabled;
    }

    private void updateAllUI(Bundle bundle) {
        LogUtils.logDebug("StdToolbarPlugin", "updateAllUI, bundle=" + bundle);
        //首先设置Bar背景色
        if (hasToolbarBackground) {
            if (toolbarBackground == null) {
                rootContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
            } else {
                rootContainer.setBackgroundDrawable(toolbarBackground);
            }
        }
        if (bundle == null) {
            return;
        }
        //处理进度条颜色
        if (!TextUtils.isEmpty(seekBarForeColor)) {
            try {
                // Any failure here is logged and leaves the default tint. This covers a color
                // string that cannot be parsed and a progress drawable that is not a LayerDrawable
                // with a ClipDrawable progress layer.
                int foreColor = Color.parseColor(seekBarForeColor);
                LayerDrawable layerDrawable = (LayerDrawable) sbProgress.getProgressDrawable();
                ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
                // SRC_IN recolors only the filled progress layer and keeps its shape.
                clipDrawable.setColorFilter(foreColor, PorterDuff.Mode.SRC_IN);
            } catch (Throwable t) {
                LogUtils.logException("StdToolbarPlugin", t);
            }
        }
        // Shown by default. When the bar is hidden, the right controller also drops its shadow
        // background.
        if (bundle.getBoolean("showControlBar", true)) {
            controlBar.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(controlBar, VISIBLE);
            rightController.setBackgroundResource(R.drawable.ic_stream_video_shadow);
        } else {
            controlBar.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(controlBar, GONE);
            rightController.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }
        if (bundle.getBoolean("showMute", true)) {
            muteButton.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(muteButton, VISIBLE);
        } else {
            muteButton.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(muteButton, GONE);
        }
        // Unlike the other flags, the full-screen button is hidden when the key is absent.
        if (bundle.getBoolean("showFullScreen", false)) {
            fullScreenButton.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(fullScreenButton, VISIBLE);
        } else {
            fullScreenButton.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(fullScreenButton, GONE);
        }
        // Reapplies the stored full-screen flag, which may have been set before the button
        // existed.
        setFullScreen(fullScreen);
        if(bundle.getBoolean("showPlayBtn", true)){
            ivPlayBtn.setVisibility(VISIBLE);
        }else{
            ivPlayBtn.setVisibility(GONE);
        }
        updatePlayButton();
        updateMuteButton();
        // updateProgress returns early while seeking, so the direct writes below still set the
        // duration label, the bar and the elapsed label from the stored fields.
        updateProgress(mTimePos, mDuration, -1);
        tvDuration.setText(TimeUtils.formatTime(mDuration));
        sbProgress.setProgress((int) (((float) mTimePos / mDuration) * 100));
        tvTime.setText(TimeUtils.formatTime(mTimePos));
    }

    // 根据播放状态切换播放/暂停按钮图标
    private void updatePlayButton() {
        if (ivPlayBtn == null) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The state is read when the runnable runs, not when it is posted.
                if (isPlaying()) {
                    ivPlayBtn.setImageResource(R.drawable.ic_video_pause);
                } else {
                    ivPlayBtn.setImageResource(R.drawable.ic_video_play);
                }
            }
        });
    }

    private void updateMuteButton() {
        if (muteButton == null) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (isMute()) {
                    muteButton.setIconByName("iconfont_system_nosound");
                } else {
                    muteButton.setIconByName("iconfont_notice");
                }
            }
        });
    }

    /**
     * Width used by the last updateUI pass. The starting value of 0 means a zero-width first
     * layout is skipped, just like an unchanged one.
     */
    private int lastWidth = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtils.logDebug("StdToolbarPlugin", "onLayout, changed=" + changed);
        super.onLayout(changed, l, t, r, b);
        int width = getWidth();
        int height = getHeight();
        // Runs on every layout pass, and updateUI skips the work when the width has not changed.
        updateUI(width, height);
    }

    private void updateUI(int width, int height) {
        LogUtils.logDebug("StdToolbarPlugin", "updateUI, width=" + width + ", height=" + height);
        if (!mInflated) {
            LogUtils.logError("StdToolbarPlugin", "updateUI, not inflated");
            return;
        }

        // The raw width is compared and recorded before clamping, so any raw change triggers a
        // pass even when the clamped width stays the same.
        if (lastWidth == width) {
            LogUtils.logError("StdToolbarPlugin", "updateUI, width not changed");
            return;
        }
        this.lastWidth = width;
        int maxWidth = DensityUtil.dip2px(mContext, 360);
        int minWidth = DensityUtil.dip2px(mContext, 220);

        LogUtils.logDebug("StdToolbarPlugin", "updateUI, maxWidth=" + maxWidth + ", minWidth=" + minWidth);

        int minMargin = DensityUtil.dip2px(mContext, 2);
        int maxMargin = DensityUtil.dip2px(mContext, 8);

        int min_padding = DensityUtil.dip2px(mContext, 1);
        int max_padding = DensityUtil.dip2px(mContext, 5);

        // Clamping to the 220 to 360dp range keeps rate between 0 and 1.
        if (width > maxWidth) {
            width = maxWidth;
        } else if (width < minWidth) {
            width = minWidth;
        }
        // Linear interpolation, e.g. at density 2: min 440, max 720 and width 580 give rate 0.5.
        // That yields margin 4 + 12 × 0.5 = 10px and padding 2 + 8 × 0.5 = 6px.
        float rate = ((float) (width - minWidth)) / ((float) (maxWidth - minWidth));
        int margin_value = (int) ((maxMargin - minMargin) * rate + minMargin);
        int padding_value = (int) ((max_padding - min_padding) * rate + min_padding);
        LogUtils.logDebug("StdToolbarPlugin", "updateUI, margin_value=" + margin_value + ", padding_value=" + padding_value);

        LinearLayout.LayoutParams muteParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        muteParams.setMargins(margin_value, 0, 0, 0);
        muteButton.setLayoutParams(muteParams);

        LinearLayout.LayoutParams fullScreenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fullScreenParams.setMargins(0, 0, margin_value, 0);
        fullScreenButton.setLayoutParams(fullScreenParams);

        LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        playParams.setMargins(margin_value, 0, margin_value, 0);
        ivPlayBtn.setLayoutParams(playParams);

        muteButton.setPadding(padding_value, padding_value, padding_value, padding_value);
        fullScreenButton.setPadding(padding_value, padding_value, padding_value, padding_value);
        ivPlayBtn.setPadding(padding_value, padding_value, padding_value, padding_value);

        // Keeps padding at an edge whose buttons are all gone. Visibility is read only here, so a
        // later visibility change takes effect on the next width change.
        int padding_left = ivPlayBtn.getVisibility() == GONE ? padding_value : 0;
        int padding_right = muteButton.getVisibility() == GONE
                && fullScreenButton.getVisibility() == GONE ? padding_value : 0;
        setPadding(padding_left, 0, padding_right, 0);
    }
}
