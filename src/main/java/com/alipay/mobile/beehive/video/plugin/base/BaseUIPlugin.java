/*
 * Base class for player overlay plugins. It extends LazyLoadView, so its layout is inflated only
 * when first shown, and it holds what the player hands it: the player view, a player listener, a
 * report event, the init bundle and the seek and operation listeners. setPlayer triggers the
 * onPlayerSet hook. The progress and seek hooks are empty here for subclasses to override.
 * releaseControl hides the view through the parent and then drops both operation listeners.
 */
package com.alipay.mobile.beehive.video.plugin.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 拔插式插件
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public abstract class BaseUIPlugin extends LazyLoadView implements BeeEventBus.IEventListener, IPlayerPlugin {
    protected Context mContext;
    protected BeeVideoPlayerView mPlayer;
    protected BeeVideoPlayerListener mPlayerListener;
    protected VideoReportEvent mReportEvent;
    /**
     * Volatile so that a write made on one thread is seen by readers on another thread.
     */
    protected volatile boolean mIsPlaying = false;
    protected volatile boolean mIsMute = false;

    protected Bundle mBundle;
    protected ISeekOperListener mSeekListener;
    protected IOperListener mOperListener;

    public BaseUIPlugin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public BaseUIPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BaseUIPlugin(Context context) {
        super(context);
        mContext = context;
    }

    public void setPlayer(BeeVideoPlayerView player) {
        // A null player always passes this check, so each setPlayer(null) call reruns onPlayerSet.
        // Passing the same non-null player again is skipped.
        if (player == null || mPlayer != player) {
            mPlayer = player;
            onPlayerSet();
        }
    }

    /**
     * Empty hook that runs after mPlayer has been replaced. mPlayer may be null here.
     */
    protected void onPlayerSet() {

    }

    public void setBeeVideoPlayerListener(BeeVideoPlayerListener listener) {
        mPlayerListener = listener;
    }

    public void setReportEvent(VideoReportEvent event) {
        mReportEvent = event;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
    }

    @Override
    public void setMute(boolean isMute) {
        mIsMute = isMute;
    }

    public boolean isMute() {
        return mIsMute;
    }

    public void setIsSeeking(boolean isSeeking) {

    }

    /**
     * This three-argument overload is not part of IPlayerPlugin and does nothing by default.
     */
    public void updateProgress(long playedPos, long totalDuration, int percent) {

    }

    @Override
    public void updateProgress(long playedPos, long bufferedPos, long totalDuration, int percent) {

    }

    @Override
    public void setInitParams(Bundle bundle) {
        // The bundle reference is stored as given; nothing reads it in this class.
        mBundle = bundle;
    }

    public void setSeekListener(ISeekOperListener listener) {
        mSeekListener = listener;
    }

    public void setOperListener(IOperListener listener) {
        mOperListener = listener;
    }

    @Override
    public void releaseControl() {
        // The parent hides the view and cancels any pending auto-hide before the listeners are
        // released.
        super.releaseControl();
        mSeekListener = null;
        mOperListener = null;
    }

    @Override
    public boolean consumeEvent(PlayerEvent event) {
        // By default no event is consumed.
        return false;
    }

    @Override
    protected abstract void viewInflated(Context appContext, View view);
}
