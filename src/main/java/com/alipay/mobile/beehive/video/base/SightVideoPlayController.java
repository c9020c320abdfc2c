/*
 * Adapts a SightVideoPlayView to the player proxy. The notify* calls drive the view and hand over
 * to the base class, and the view's prepared, info, error, progress, seek, size and completion
 * callbacks are forwarded to stateInfoListener. notifyInited has to run first: it stores config,
 * registers this object as every view listener and passes the video params, and notifyReleased
 * unregisters those listeners. config, muted and stateInfoListener come from the base class, while
 * bufferState is kept here from info events.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoPlayParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightVideoPlayView;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 内核播放器, 使用SightVideoPlayView
 *  1. 负责处理播放行为, 比如: startPlay, pausePlay, stopPlay, releasePlayer
 *  2. 实现内核播放器的各种监听
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class SightVideoPlayController extends BasePlayerProxy implements SightVideoPlayView.OnCompletionListener,
                                                             SightVideoPlayView.OnInfoListener,
                                                             SightVideoPlayView.OnPlayErrorListener,
                                                             SightVideoPlayView.OnPreparedListener,
                                                             SightVideoPlayView.OnProgressUpdateListener,
                                                             SightVideoPlayView.OnSeekCompleteListener,
                                                             SightVideoPlayView.OnVideoSizeChangedListener {
    /**
     * 播放控件
     */
    private SightVideoPlayView playView;

    /**
     * Volatile because it is written from player info callbacks and read by isBuffering, possibly
     * on other threads.
     */
    private volatile int        bufferState;// 缓存状态: 10表示开始缓冲, 11表示缓冲结束

    /**
     * playView is dereferenced by every method without a null check, so it must be non-null.
     */
    public SightVideoPlayController(SightVideoPlayView playView) {
        this.playView = playView;
    }

    @Override
    public final void notifyInited(VideoConfig config) {
        // A null config is ignored and leaves any earlier config in place.
        if (config == null) {
            return;
        }
        int curPlayerState = getState();
        // Configuration is refused while the state is 2 or 3; the log names those states through
        // PlayerState.getStateName, and the caller is expected to stop the player first.
        if (curPlayerState == 2
            || curPlayerState == 3) {
            LogUtils.logError("SightVideoPlayController", "setVideoConfigure, player state is " + PlayerState.getStateName(curPlayerState)
                                   + ", please stop player and setVideoConfigure");
            return;
        }
        // config is stored before the videoId check, so even the failure branch below leaves the
        // new config in this.config.
        this.config = config;

        if(this.config.needCenterCrop){
            playView.setCenterCropped();
        }else{
            playView.setAutoFitCenter(true);
        }

        playView.setKeepScreenOn(this.config.keepScreenOn);
        playView.setLooping(this.config.isLooping);

        // 实现监听
        playView.setOnPreparedListener(this);
        playView.setOnCompletionListener(this);
        playView.setOnErrorListener(this);
        playView.setOnProgressUpateListener(this);
        playView.setOnInfoListener(this);
        playView.setOnSeekCompleteListener(this);
        playView.setOnVideoSizeChangedListener(this);
        playView.setVideoRotation(this.config.videoRotation);
        // muted is only recorded here; onPrepared pushes it to the view once the video is ready.
        muted = this.config.isMuteWhenPlaying;

        // Only a non-empty videoId reaches super.notifyInited at the end; an empty one takes the
        // error branch and returns early.
        if(!TextUtils.isEmpty(this.config.videoId)) {
            String videoId = this.config.videoId;
            LogUtils.logDebug("SightVideoPlayController", "videoId = " + videoId);
            VideoPlayParams params = new VideoPlayParams();
            params.mBizId = this.config.businessId;
            params.mEnableAudio = true;
            params.mVideoId = videoId;
            params.mEffect = this.config.videoEffect;
            params.mType = VideoPlayParams.TYPE_URL;
            // Caching is turned off only for the businessId NBVideoPlayerComponent; every other
            // business keeps the params' default.
            if (TextUtils.equals("NBVideoPlayerComponent", this.config.businessId)) {
                params.mEnableCache = false;
            }
            // With selfLooping set, mProgressInterval is set to 100, which controls how often
            // onProgressUpdate is delivered.
            if (this.config.selfLooping) {
                params.mProgressInterval = 100;
            }
            playView.setVisibility(View.VISIBLE);
            // Reports the same visibility change to the GrowingIO agent so its view tracking
            // matches the real state.
            VdsAgent.onSetViewVisibility(playView, View.VISIBLE);
            playView.setVideoParams(params);
            if (this.config.needThumbnail && !TextUtils.isEmpty(this.config.videoId)
                    && !TextUtils.isEmpty(this.config.businessId)) {
                APImageDownLoadCallback imageCBK = new APImageDownLoadCallback() {
                    @Override
                    public void onSucc(APImageDownloadRsp rsp) {
                        LogUtils.logDebug("SightVideoPlayController", "loadVideoThumb success, resp=" + rsp);
                    }

                    @Override
                    public void onError(APImageDownloadRsp rsp, Exception e) {
                        LogUtils.logError("SightVideoPlayController", "loadVideoThumb error, resp=" + rsp);
                    }

                    @Override
                    public void onProcess(String path, int progress) {
                    }
                };
                // A thumbnail load failure is only logged, so initialisation still completes and
                // reaches super.notifyInited.
                try {
                    getVideoService().loadVideoThumb(this.config.videoId, playView, null, imageCBK,
                        this.config.businessId);
                } catch (Exception e) {
                    LogUtils.logError("SightVideoPlayController", "error when call loadVideoThumb, videoId=" + this.config.videoId);
                }
            }
        }else{
            LogUtils.logError("SightVideoPlayController", "setConfigure, has not set VideoParams or videoId");
            // A transparent-effect view is hidden rather than left showing with no source.
            if (config.videoEffect == VideoConfig.EFFECT_TRANSPARENT) {
                playView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(playView, View.GONE);
            }
            // -1 is the same state value that isIdle compares getState against, and it is also
            // used by onError.
            checkState(-1);
            if (stateInfoListener != null) {
                stateInfoListener.onError(-1, "Invalid videoId", null, false);
            }
            return;
        }
        super.notifyInited(config);
    }

    @Override
    public final void notifyPlaying() {
        LogUtils.logDebug("SightVideoPlayController", "startPlay");
        // Repeated start calls are ignored while playing, so the listener's onVideoFileSizeChanged
        // is not re-sent.
        if(isPlaying()){
            return;
        }
        // A paused player is resumed from where it stopped instead of being started again.
        if(isPaused()){
            LogUtils.logDebug("SightVideoPlayController", "startPlay, call resume");
            playView.resume();
        }else{
            LogUtils.logDebug("SightVideoPlayController", "startPlay, call start");
            playView.start();
        }
        super.notifyPlaying();
        if (stateInfoListener != null) {
            // After every successful start the listener receives a file size of 0.
            stateInfoListener.onVideoFileSizeChanged(0);
        }
    }

    @Override
    public final void notifyPlaying(final int startPosition) {
        LogUtils.logDebug("SightVideoPlayController", "startPlay from " + startPosition + " ms");
        if(isPlaying()){
            return;
        }
        // startPosition is only handed to the view when the player is not paused; a paused player
        // resumes at its current position.
        if(isPaused()){
            LogUtils.logDebug("SightVideoPlayController", "startPlay from " + startPosition + " ms, call resume");
            playView.resume();
        }else{
            LogUtils.logDebug("SightVideoPlayController", "startPlay from " + startPosition + " ms, call start(ms)");
            playView.start(startPosition);
        }
        super.notifyPlaying();
        if (stateInfoListener != null) {
            stateInfoListener.onVideoFileSizeChanged(0);
        }
    }

    @Override
    public final void notifyPaused() {
        LogUtils.logDebug("SightVideoPlayController", "pausePlay");
        if (isPaused()) {
            LogUtils.logDebug("SightVideoPlayController", "pausePlay, has already called pause, call pause again!");
        }
        // The view is paused again even when already paused; the check above only logs.
        playView.pause();
        super.notifyPaused();
    }

    @Override
    public final void notifySeekStart(final long position) {
        LogUtils.logDebug("SightVideoPlayController", "seekTo, " + position);
        // The base class is told about the seek before the view starts seeking, so its state is
        // set before onSeekComplete can arrive.
        super.notifySeekStart(position);
        playView.seekTo(position);
    }

    @Override
    public final void notifyStopped(boolean clearUi) {
        LogUtils.logDebug("SightVideoPlayController", "stopPlay");
        // The view is stopped before the base class updates its state with clearUi.
        playView.stop();
        super.notifyStopped(clearUi);
    }

    @Override
    public final void notifyReleased() {
        LogUtils.logDebug("SightVideoPlayController", "releasePlayer");
        // Clearing all seven listeners stops later view callbacks from reaching this controller or
        // its stateInfoListener after release.
        playView.setOnPreparedListener(null);
        playView.setOnCompletionListener(null);
        playView.setOnErrorListener(null);
        playView.setOnProgressUpateListener(null);
        playView.setOnInfoListener(null);
        playView.setOnSeekCompleteListener(null);
        playView.setOnVideoSizeChangedListener(null);
        super.notifyReleased();
    }

    @Override
    public final void setMuted(boolean isMute) {
        // Keeping muted in sync means a later onPrepared reapplies the same mute setting.
        muted = isMute;
        playView.setMute(isMute);
    }

    @Override
    public final void setScaleMode(int degree) {
        LogUtils.logDebug("SightVideoPlayController", "setVideoRotation, degree=" + degree);
        // The value is passed on as a video rotation in degrees; no other scale setting is
        // applied.
        playView.setVideoRotation(degree);
    }

    @Override
    public final void setSource(String videoId) {
        LogUtils.logDebug("SightVideoPlayController", "loadVideoThumb, videoId=" + videoId);
        // An empty videoId falls back to config.videoId, so config must already be set by
        // notifyInited, as it is also read for businessId.
        if(TextUtils.isEmpty(videoId)){
            videoId = config.videoId;
        }

        APImageDownLoadCallback imageCBK = new APImageDownLoadCallback() {
            @Override
            public void onSucc(APImageDownloadRsp rsp) {
                LogUtils.logDebug("SightVideoPlayController", "loadVideoThumb success, resp=" + rsp);
            }

            @Override
            public void onError(APImageDownloadRsp rsp, Exception e) {
                LogUtils.logError("SightVideoPlayController", "loadVideoThumb error, resp=" + rsp);
            }

            @Override
            public void onProcess(String path, int progress) {

            }
        };
        // Unlike the thumbnail load in notifyInited, an exception from loadVideoThumb here
        // propagates to the caller.
        getVideoService().loadVideoThumb(videoId, playView, null, imageCBK, config.businessId);
    }

    @Override
    public final boolean isBuffering() {
        // bufferState starts at 0, so this is false until a MEDIA_INFO_BUFFERING_START event sets
        // it to 10.
        return 10 == this.bufferState;
    }

    @Override
    public final boolean isIdle() {
        return getState() == -1;
    }

    @Override
    public final boolean isPlayable(String videoId) {
        boolean ret = getVideoService().isVideoAvailable(videoId);
        LogUtils.logDebug("SightVideoPlayController", "isVideoInLoacl, videoId=" + videoId + ", isInLocal=" + ret);
        return ret;
    }

    @Override
    public final Point getTouchPoint(int x, int y) {
        return playView.getTouchPoint(x, y);
    }

    @Override
    public final long getCurrentPosition() {
        return playView.getCurrentPosition();
    }

    @Override
    public final void setTouchListener(View.OnTouchListener listener) {
        // A null listener is ignored, so the view's existing touch listener cannot be cleared
        // through this method.
        if(listener != null){
            playView.setOnTouchListener(listener);
        }
    }

    @Override
    public final Point getVideoSize() {
        // These are the view's laid-out dimensions in pixels, not the frame size reported by
        // onVideoSizeChanged.
        int width = playView.getWidth();
        int height = playView.getHeight();
        return new Point(width, height);
    }

    @Override
    public void onCompletion(Bundle bundle) {
        LogUtils.logDebug("SightVideoPlayController", "onCompletion");
        // Completion is forwarded first, so the listener sees onCompletion before any onStopped.
        if (stateInfoListener != null) {
            stateInfoListener.onCompletion(bundle);
        }
        // When looping, only onCompletion is sent. When not looping, the state is set to 4 and
        // onStopped follows. With a null config, only the forwarding happens.
        if (config != null && !config.isLooping) {
            checkState(4);
            if (stateInfoListener != null) {
                stateInfoListener.onStopped();
            }
        }
    }

    @Override
    public boolean onInfo(int code, Bundle bundle) {
        LogUtils.logDebug("SightVideoPlayController", "onInfo: event = " + code);
        if (code == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            LogUtils.logDebug("SightVideoPlayController", "onInfo, MEDIA_INFO_BUFFERING_START");
                this.bufferState = 10;
                if (stateInfoListener != null) {
                    stateInfoListener.onBufferingStart();
                }
        } else if (code == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            LogUtils.logDebug("SightVideoPlayController", "onInfo, MEDIA_INFO_BUFFERING_END");
            this.bufferState = 11;
            if (stateInfoListener != null) {
                stateInfoListener.onBufferingComplete(bundle);
            }
        } else if (code == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            LogUtils.logDebug("SightVideoPlayController", "onInfo, MEDIA_INFO_VIDEO_RENDERING_START");
            // If rendering starts while still marked as buffering, a buffering end is sent here
            // with a null bundle, so the listener gets a matching end for every start.
            if(this.bufferState == 10){
                LogUtils.logDebug("SightVideoPlayController", "onInfo, MEDIA_INFO_VIDEO_RENDERING_START, so send MEDIA_INFO_BUFFERING_END by myself");
                this.bufferState = 11;
                if (stateInfoListener != null) {
                    stateInfoListener.onBufferingComplete(null);
                }
            }
            if (stateInfoListener != null) {
                stateInfoListener.onRealVideoStart();
            }
        }

        // Every info code is reported as handled, including codes this method ignores.
        return true;
    }

    @Override
    public void onError(int code, String msg) {
        LogUtils.logError("SightVideoPlayController", "onError, code=" + code + ", msg=" + msg);
        // The state is set to -1 before the listener hears about the error, so isIdle is already
        // true inside onError.
        checkState(-1);
        if (stateInfoListener != null) {
            stateInfoListener.onError(code, msg, null, false);
        }
    }

    @Override
    public void onPrepared(Bundle bundle) {
        LogUtils.logDebug("SightVideoPlayController", "onPrepared, mIsMute=" + this.muted);
        // The mute choice made before preparation, from config or setMuted, only reaches the view
        // here.
        playView.setMute(this.muted);
        if (stateInfoListener != null) {
            stateInfoListener.onPrepared(bundle);
        }
    }

    @Override
    public void onProgressUpdate(long timeStamp) {
        if (stateInfoListener != null) {
            // The same timestamp is passed as both arguments to the listener.
            stateInfoListener.onProgressUpdate(timeStamp, timeStamp);
        }
    }

    @Override
    public void onSeekComplete(Bundle bundle) {
        LogUtils.logDebug("SightVideoPlayController", "onSeekComplete");
        if (stateInfoListener != null) {
            stateInfoListener.onSeekComplete(bundle);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, Bundle bundle) {
        LogUtils.logDebug("SightVideoPlayController", "onVideoSizeChanged, " + width + "x" + height);
        if (stateInfoListener != null) {
            stateInfoListener.onVideoSizeChanged(width, height, bundle);
        }
    }
}
