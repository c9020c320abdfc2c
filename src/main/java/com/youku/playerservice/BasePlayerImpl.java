/*
 * Drives one BaseMediaPlayer through one video at a time behind the Player interface. It tracks
 * playback as a numeric state in currentState and keeps the state to return to after loading in
 * targetState. A play request runs setVideoInfo, stop and playVideoInternal, then either builds an
 * SdkVideoInfo locally or starts an asynchronous VideoInfoRequest; both paths reach
 * onGetVideoInfoSuccess, which configures the media player, pushes timeout and bucket properties,
 * and calls start(). The instance registers itself for nearly every media player callback, updates
 * state where needed, and forwards each event to its PlayEventListener and PlayStatisticListener
 * lists. Start, seek, loading, completion, error, request and video-info handling each run as an
 * interceptor chain that ends in a built-in step.
 */
package com.youku.playerservice;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.nativeplayer.Profile;
import com.youku.player.util.Logger;
import com.youku.player.util.OrangeConfigProxy;
import com.youku.player.util.OrangeNamespaceConfig;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.player.BaseMediaPlayer;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.statistics.proxy.UtProxy;
import com.youku.playerservice.statistics.proxy.VpmProxy;
import com.youku.playerservice.util.TLogUtil;
import com.youku.uplayer.AssSubtitle;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnLoadingStatusListenerNoTrack;
import com.youku.uplayer.OnNetworkSpeedPerMinute;
import com.youku.uplayer.OnScreenShotFinishListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class BasePlayerImpl implements PlayEventListener, PlayStatisticListener, Player {

    public static String TAG = "BasePlayerImpl";

    /**
     * The one media player for this instance, assigned only in the constructor. Every transport
     * call and every callback handled below passes through it.
     */
    private BaseMediaPlayer mediaPlayer;
    private PlayerConfig playerConfig;
    private Context context;
    /**
     * Set when an in-range seek is issued and cleared by onSeekComplete, onRealVideoStart, stop
     * and release. While it is set, position updates are dropped, and stop or release read it to
     * choose stopReason.
     */
    private boolean isSeeking;
    private boolean realVideoStarted;
    /**
     * Becomes the description of any PlayVideoInfo passed to setVideoInfo without one.
     */
    private String defaultReferer;
    /**
     * Listeners are notified in list order, and addFirstEventListener inserts at the head.
     * onFinish clears both lists.
     */
    private List<PlayEventListener> playEventListeners = new ArrayList<>();
    private List<PlayStatisticListener> playStatisticListeners = new ArrayList<>();
    /**
     * Starts as an empty SdkVideoInfo, so getDuration, onVideoSizeChanged and the other readers
     * have an object before the first video. It is replaced by a direct-play build, by a
     * successful request, or by the video info carried in a request error.
     */
    private SdkVideoInfo sdkVideoInfo = new SdkVideoInfo();
    /**
     * The request from the latest playVideoInternal call. onGetVideoInfoSuccess reads its stream
     * type, so it must be set before a video-info result is handled.
     */
    protected PlayVideoInfo playVideoInfo;
    /**
     * Bound to the main looper. destroy removes every callback and message queued on this handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The request in flight for the current video, kept so the next playVideoInternal can cancel
     * it. The direct-play path neither creates nor clears it.
     */
    protected VideoInfoRequest videoInfoRequest;
    /**
     * Each action copies its list and appends its own final step to the copy. These fields
     * therefore hold only registered interceptors and do not grow on each call.
     */
    private List<Interceptor<Void>> videoInfoInterceptors = new ArrayList<>();
    private List<Interceptor<Integer>> seekInterceptors = new ArrayList<>();
    private List<Interceptor<ErrorParam>> errorInterceptors = new ArrayList<>();
    private List<Interceptor<ErrorParam>> networkErrorInterceptors = new ArrayList<>();
    private List<Interceptor<Void>> startInterceptors = new ArrayList<>();
    private List<Interceptor<Void>> loadingInterceptors = new ArrayList<>();
    private List<Interceptor<Integer>> prepareInterceptors = new ArrayList<>();
    private List<Interceptor<PlayVideoInfo>> requestInterceptors = new ArrayList<>();
    private List<Interceptor<Void>> completionInterceptors = new ArrayList<>();

    /**
     * Set only when stop or release runs while currentState is 8: 1 if a seek caused the loading,
     * 2 otherwise. It is never reset here and is exposed through getStopReason().
     */
    public int stopReason = 0;
    // 状态码：0 空闲，1 请求播放信息，2 播放信息获取成功，3 播放信息获取失败，4 准备中，
    // 5 前贴广告，6 正片播放，7 中插广告，8 加载中，9 暂停，10 已释放，11 已停止
    private int currentState = 0;
    /**
     * The state to restore when loading ends, because onEndLoading copies it into currentState. Ad
     * and loading callbacks change only currentState, so after a pre-roll (5) or loading (8) the
     * state returns to the last value set by start, pause, onRealVideoStart or the request
     * handlers.
     */
    private int targetState = 0;
    /**
     * The last speed stored by setSpeed, where 0 means no speed has been set.
     * onQualityChangeSuccess reapplies it only when it is non-zero.
     */
    private double playSpeed;

    private PlayTimeTrack playTimeTrack;
    /**
     * Integer-keyed properties filled by prepareStatisticParams and passed to the media player as
     * one map. Keys 1 to 3 hold local ad timeouts, 62 is always "0", 63 holds the bucket hit flag,
     * and 91 holds an extras flag.
     */
    private Map<Integer, String> extraParams = new ConcurrentHashMap<>();
    /**
     * Optional source of custom requests. When it is unset or returns null, createVideoInfoRequest
     * falls back to UpsVideoInfoRequest.
     */
    protected VideoInfoRequest.Factory requestFactory;
    /**
     * Screenshot and combine callbacks are forwarded only while these fields are non-null and are
     * dropped otherwise.
     */
    private OnScreenShotFinishListener screenShotListener;
    private OnCombineVideoListener combineVideoListener;

    /**
     * The media player receives the config first, then the native profile is set up with the
     * config's user agent, then all callbacks are wired to this instance. The data source
     * processor and play flags are applied last, after the player already reports every event
     * here.
     */
    public BasePlayerImpl(Context context, PlayerConfig config) {
        this.context = context;
        this.playerConfig = config;
        mediaPlayer = new BaseMediaPlayer();
        mediaPlayer.setPlayerConfig(playerConfig);
        Profile.initProfile("YoukuNativePlayer", config.getUserAgent(), context);
        initMediaPlayerListeners();

        mediaPlayer.setDataSourceProcessor(new DefaultDataSourceProcessor());
        mediaPlayer.applyPlayFlags(config.getPlayMode());
    }

    /**
     * Most callbacks go straight to this instance. Two anonymous adapters handle the no-track
     * loading and per-minute network interfaces, because those need renaming or translating before
     * they reach the listeners.
     */
    private void initMediaPlayerListeners() {
        mediaPlayer.setBufferingUpdateListener(this);
        mediaPlayer.setCompletionListener(this);
        mediaPlayer.setRealVideoCompletionListener(this);
        mediaPlayer.setErrorListener(this);
        mediaPlayer.setPreparedListener(this);
        mediaPlayer.setSeekCompleteListener(this);
        mediaPlayer.setVideoSizeChangedListener(this);
        mediaPlayer.setCurrentPositionUpdateListener(this);
        mediaPlayer.setScreenShotFinishListener(this);
        mediaPlayer.setCombineVideoListener(this);
        mediaPlayer.setADPlayListener(this);
        mediaPlayer.setPostADPlayListener(this);
        mediaPlayer.setADCountListener(this);
        mediaPlayer.setMidADPlayListener(this);
        mediaPlayer.setRealVideoStartListener(this);
        mediaPlayer.setLoadingStatusListener(this);
        // The no-track loading interface declares a no-argument onStartLoading, the same signature
        // this class uses for tracked loading. The adapter routes its calls to
        // onNoTrackStartLoading and onNoTrackEndLoading instead, so the two kinds of loading stay
        // separate and only tracked loading changes the state.
        mediaPlayer.setLoadingStatusListenerNoTrack(new OnLoadingStatusListenerNoTrack() {
            @Override
            public final void onStartLoading() {
                BasePlayerImpl.this.onNoTrackStartLoading();
            }

            @Override
            public final void onEndLoading() {
                BasePlayerImpl.this.onNoTrackEndLoading();
            }
        });
        mediaPlayer.setTimeoutListener(this);
        mediaPlayer.setInfoListener(this);
        mediaPlayer.setNetworkSpeedListener(this);
        // Per-minute network figures have no dedicated statistic method, so they reach statistic
        // listeners as onInfo events with a fixed what code. The speed or income value goes in
        // arg1, while the speeds object goes in obj with arg1 set to 0. Event listeners never
        // receive these events.
        mediaPlayer.setNetworkSpeedPerMinuteListener(new OnNetworkSpeedPerMinute() {
            @Override
            public final void onSpeedUpdate(int speed) {
                for (PlayStatisticListener playStatisticListener : playStatisticListeners) {
                    playStatisticListener.onInfo(2300, speed, 0, null, 0);
                }
            }

            @Override
            public final void onNetWorkIncome(int income) {
                for (PlayStatisticListener playStatisticListener : playStatisticListeners) {
                    playStatisticListener.onInfo(60001, income, 0, null, 0);
                }
            }

            @Override
            public final void onNetWorkSpeed(Object speeds) {
                for (PlayStatisticListener playStatisticListener : playStatisticListeners) {
                    playStatisticListener.onInfo(60002, 0, 0, speeds, 0);
                }
            }
        });
        mediaPlayer.setPlayHeartListener(this);
        mediaPlayer.setVideoIndexUpdateListener(this);
        mediaPlayer.setVideoRealIpUpdateListener(this);
        mediaPlayer.setConnectDelayListener(this);
        mediaPlayer.setQualityChangeListener(this);
        mediaPlayer.setHttp302DelayListener(this);
        mediaPlayer.setIsInitialListener(this);
        mediaPlayer.setDropVideoFramesListener(this);
        mediaPlayer.setVideoRealIpUpdateListener(this);
        mediaPlayer.setNetworkErrorListener(this);
        mediaPlayer.setPreLoadPlayListener(this);
        mediaPlayer.setVideoCurrentIndexUpdateListener(this);
        mediaPlayer.setCdnSwitchListener(this);
        mediaPlayer.setCpuUsageListener(this);
        mediaPlayer.setSliceUpdateListener(this);
        mediaPlayer.setSubtitleListener(this);
    }

    @Override
    public final void setVideoInfo(PlayVideoInfo videoInfo) {
        // A null request or an empty video id throws before anything changes, so the current
        // playback keeps running.
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.videoId)) {
            throw new IllegalArgumentException("Invalid playVideoInfo");
        }
        if (TextUtils.isEmpty(videoInfo.description)) {
            videoInfo.setDescription(defaultReferer);
        }
        Logger.d(LogTag.TAG_PLAYER, "playVideo, call stop first");
        // Stopping first moves the old video to state 11 and fires onRelease. The new request then
        // resets the state to 1 from a finished playback rather than a running one.
        stop();
        Logger.d(LogTag.TAG_PLAYER, "playVideo, call stop finished");
        playVideoInternal(videoInfo);
    }

    /**
     * Resets the per-video state and either builds the video info locally from PlayVideoInfo (the
     * direct-play path) or starts an asynchronous request. Both paths end in onGetVideoInfoSuccess,
     * which calls start().
     */
    private void playVideoInternal(final PlayVideoInfo playVideoInfo) {
        Logger.d(LogTag.TAG_PLAYER, "playVideoInternal, vid=" + playVideoInfo.videoId);
        TLogUtil.logPlayFlow("playVideo:" + playVideoInfo.videoId);
        TimeTrace.start();
        // Both states are set together. A loading end that arrives while the request is pending
        // then restores 1 rather than a state left over from the previous video.
        currentState = 1;
        targetState = 1;
        realVideoStarted = false;
        this.playVideoInfo = playVideoInfo;
        // Cancels any request still in flight for the previous video before listeners hear
        // onNewRequest.
        if (videoInfoRequest != null) {
            videoInfoRequest.cancel();
        }
        TimeTrace.mark("ADControlRelease");
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onNewRequest();
        }
        TimeTrace.mark("VideoInfoGettingDone");
        if (playVideoInfo.isDirectPlay()) {
            Logger.d(LogTag.TAG_PLAYER, "StartPlayTrack ups预缓存起播");
            // A URL takes precedence over segments. If neither is present, the previous
            // sdkVideoInfo object is kept and only the fields set below are overwritten.
            if (null != playVideoInfo.getUrl()) {
                sdkVideoInfo = new SdkVideoInfo(playVideoInfo.getUrl(), playVideoInfo.wrapUrlToM3u8);
                sdkVideoInfo.utAntiTheaft.ckey = playVideoInfo.getCkey();
                sdkVideoInfo.utAntiTheaft.psid = playVideoInfo.getPsid();
                sdkVideoInfo.setQualityLevel(playVideoInfo.getRequestedQuality());
                sdkVideoInfo.setFallbackKey(playVideoInfo.getSourceUrl());
            } else if (null != playVideoInfo.getSegments()) {
                sdkVideoInfo = new SdkVideoInfo(
                        playVideoInfo.getSegments(),
                        playVideoInfo.getDuration(),
                        playVideoInfo.getStartPosition());
                sdkVideoInfo.setQualityLevel(playVideoInfo.getRequestedQuality());
            }
            // A negative progress leaves the end position alone. Zero or more becomes the starting
            // end position; for example, progress 30000 sets it to 30000.
            if (0 <= playVideoInfo.getProgress())
                sdkVideoInfo.setEndPosition(playVideoInfo.getProgress());
            sdkVideoInfo.setPlayVideoInfo(playVideoInfo);
            sdkVideoInfo.setVideoTitle(playVideoInfo.getTitle());
            sdkVideoInfo.setVideoId(playVideoInfo.getVideoId());
            sdkVideoInfo.setEncodeId(playVideoInfo.getShowId());
            // Only play type 4 marks the video as streaming-only, which onGetVideoInfoSuccess
            // passes to mediaPlayer.configure.
            sdkVideoInfo.setStreamingOnly(4 == playVideoInfo.getPlayType());
            // This path makes no network request, so the request start and end marks are recorded
            // back to back to keep the timing track complete.
            if (playTimeTrack != null) {
                playTimeTrack.onStartReqUps();
                playTimeTrack.onEndReqUps();
            }
            // Called directly on the caller's thread, with no request object involved.
            onGetVideoInfoSuccess(sdkVideoInfo);
        } else {
            // A new request object is created for each video and never reused.
            videoInfoRequest = createVideoInfoRequest();
            TimeTrace.mark("startRequest");
            if (playTimeTrack != null) {
                playTimeTrack.onRequestVideo();
            }
            requestVideoInfo(videoInfoRequest, playVideoInfo);
            Logger.d(LogTag.TAG_PLAYER + "[" + hashCode() + "]", "playVideoInternal, finished");
        }
    }

    private void requestVideoInfo(final VideoInfoRequest request, final PlayVideoInfo videoInfo) {
        // The built-in step that actually sends the request is appended after the registered
        // request interceptors. Its callback routes into onGetVideoInfoSuccess or
        // onGetVideoInfoFailed, and both ignore results that arrive after stop or release.
        final List<Interceptor<PlayVideoInfo>> list = new ArrayList<>(requestInterceptors);
        list.add(new Interceptor<PlayVideoInfo>() {
            @Override
            public final void intercept(Chain<PlayVideoInfo> chain) {
                request.requestVideoInfo(videoInfo, new VideoInfoRequest.Callback() {
                    @Override
                    public final void onSuccess(SdkVideoInfo data) {
                        onGetVideoInfoSuccess(data);
                    }

                    @Override
                    public final void onError(VideoRequestError error) {
                        onGetVideoInfoFailed(error);
                    }
                });
            }
        });
        // The chain starts at index 0 and carries the PlayVideoInfo as its payload.
        new RealInterceptionChain<>(list, 0, videoInfo).proceed();
    }

    private VideoInfoRequest createVideoInfoRequest() {
        VideoInfoRequest videoInfoRequest = null;
        if (requestFactory != null) {
            videoInfoRequest = requestFactory.create();
        }
        if (videoInfoRequest == null) {
            videoInfoRequest = new UpsVideoInfoRequest(context, playerConfig, playTimeTrack);
        }
        return videoInfoRequest;
    }

    @Override
    public final void start() {
        Logger.d(LogTag.TAG_PLAYER, "start");
        startInternal();
    }

    private void startInternal() {
        Logger.d(LogTag.TAG_PLAYER, "startInternal");
        List<Interceptor<Void>> interceptors = new ArrayList<>(startInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public final void intercept(Chain<Void> chain) {
                Logger.d(LogTag.TAG_PLAYER, "start");
                TLogUtil.logPlayFlow("start");
                // Paused (9) resumes to playing (6) with onStart. Info received (2), released (10)
                // or stopped (11) moves to preparing (4) with onPreparing. Every other state, for
                // example 6 or the requesting state 1, is only logged, and the media player is not
                // started.
                if (currentState == 9) {
                    currentState = 6;
                    targetState = 6;
                    onStart();
                    mediaPlayer.start();
                } else if (currentState == 2 || currentState == 10 || currentState == 11) {
                    currentState = 4;
                    targetState = 4;
                    onPreparing();
                    mediaPlayer.start();
                } else {
                    Logger.e(LogTag.TAG_PLAYER, "start in wrong state, mCurrentState="
                            + currentState + " mTargetState=" + targetState);
                }
            }
        });
        new RealInterceptionChain<>(interceptors).proceed();
    }

    @Override
    public final void pause() {
        pauseInternal();
    }

    private void pauseInternal() {
        Logger.d(LogTag.TAG_PLAYER, "pause");
        TLogUtil.logPlayFlow("pause");
        // Pause is refused while idle, requesting, after a request failure, on info received, and
        // after stop or release. From preparing, ads, playing or loading it moves both states to
        // 9.
        if (currentState == 10 || currentState == 11 || currentState == 0
                || currentState == 1 || currentState == 3
                || currentState == 2) {
            Logger.e(LogTag.TAG_PLAYER, "pause in wrong state, mCurrentState=" + currentState);
            return;
        }

        if (currentState == 4) {
            Logger.e(LogTag.TAG_PLAYER, "pauseInternal, is in preparing");
        }
        // Listeners hear onPause before the media player is paused.
        currentState = 9;
        targetState = 9;
        onPause();
        mediaPlayer.pause();
    }

    @Override
    public final synchronized void stop() {
        Logger.e(LogTag.TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, stop, mCurrentState=" + currentState);
        TLogUtil.logPlayFlow("stop");
        // stopReason is recorded only when stopping during loading, and must be read before
        // isSeeking is cleared on the next line.
        if (currentState == 8) {
            if (isSeeking) {
                stopReason = 1;
            } else {
                stopReason = 2;
            }
        }
        isSeeking = false;
        // Stopped, released or idle players are skipped, so repeated stop calls fire onRelease and
        // mediaPlayer.stop only once.
        if (currentState != 11 && currentState != 10 && currentState != 0) {
            onRelease();
            // When the voice is off (0) outside the pre-roll (5) and mid-roll (7) states,
            // setVoiceEnabled(1) follows the stop, so the player leaves this call with voice on.
            // During ads the voice setting stays as it was.
            if (mediaPlayer.getVoiceEnabled() == 0 && currentState != 7 && currentState != 5) {
                currentState = 11;
                targetState = 11;
                mediaPlayer.stop();
                Logger.d(BasePlayerImpl.TAG + "-ReleaseCall", "正片播放时为静音状态，stop操作要恢复不静音");
                Logger.e(LogTag.TAG_PLAYER, "BasePlayerImpl, stop, really call stop");
                mediaPlayer.setVoiceEnabled(1);
            } else {
                currentState = 11;
                targetState = 11;
                Logger.e(LogTag.TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, stop, really call stop");
                mediaPlayer.stop();
            }
        }
        Logger.e(LogTag.TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, stop finished");
    }

    @Override
    public final synchronized void release() {
        Logger.e(LogTag.TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, release");
        releaseInternal();
        Logger.e(LogTag.TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, release finished");
    }

    private void releaseInternal() {
        Logger.e(LogTag.TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, releaseInternal, mCurrentState=" + currentState);
        TLogUtil.logPlayFlow("release");
        if (currentState == 8) {
            if (isSeeking) {
                stopReason = 1;
            } else {
                stopReason = 2;
            }
        }
        isSeeking = false;
        // Unlike stop, this does not skip the stopped state (11). A stop followed by release
        // therefore fires onRelease twice and calls both mediaPlayer.stop and mediaPlayer.release.
        if (currentState != 10 && currentState != 0) {
            onRelease();
            // Applies the same voice rule as stop: voice is re-enabled after release only outside
            // the ad states.
            if (mediaPlayer.getVoiceEnabled() == 0 && currentState != 7 && currentState != 5) {
                currentState = 10;
                targetState = 10;
                Logger.e(LogTag.TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, releaseInternal, really call release");
                mediaPlayer.release();
                Logger.d(BasePlayerImpl.TAG, "静音状态，release操作要恢复不静音");
                mediaPlayer.setVoiceEnabled(1);
            } else {
                currentState = 10;
                targetState = 10;
                Logger.e(LogTag.TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, releaseInternal, really call release");
                mediaPlayer.release();
            }
        }
        Logger.e(LogTag.TAG_PLAYER + "-ReleaseCall", "BasePlayerImpl, releaseInternal finished");
    }

    @Override
    public final void seekTo(int msec) {
        seekToInternal(msec);
    }

    private void seekToInternal(final int msec) {
        Logger.d(LogTag.TAG_PLAYER, "seekTo " + msec);
        TLogUtil.logPlayFlow("seekTo " + msec);
        // Invalid states are only logged, and the seek still passes through its interceptors.
        if (currentState == 0 || currentState == 1 || currentState == 3) {
            Logger.e(LogTag.TAG_PLAYER, "seekTo in wrong state, mCurrentState=" + currentState);
        }
        List<Interceptor<Integer>> interceptors = new ArrayList<>(seekInterceptors);
        interceptors.add(new Interceptor<Integer>() {
            @Override
            public final void intercept(Chain<Integer> chain) {
                if (getSdkVideoInfo() != null) {
                    // For an in-range target, for example 45000 on a 120000 video, the method
                    // marks seeking, records 45000 as the end position, restarts a paused, stopped
                    // or released player, fires onSeekStart, and then seeks.
                    if (msec < getSdkVideoInfo().getDurationMs()) {
                        getSdkVideoInfo().setEndPosition(msec);
                        isSeeking = true;
                        // start() resumes a paused player to state 6. From states 10 or 11 it
                        // enters preparing (4) before the seek is issued.
                        if (currentState == 9 || currentState == 10 || currentState == 11)
                            start();
                        onSeekStart();
                        mediaPlayer.seekTo(msec);
                    } else {
                        // A target at or past the end, for example 130000 on a 120000 video,
                        // clamps the end position to 120000. It then plays the post-roll when one
                        // exists and the quality level isn't 9, and otherwise completes through
                        // onCompletion(null), which stops the player.
                        getSdkVideoInfo().setEndPosition(getSdkVideoInfo().getDurationMs());
                        if (getSdkVideoInfo().hasAfterVideo() && sdkVideoInfo.getQualityLevel() != 9)
                            mediaPlayer.playPostAD();
                        else
                            onCompletion(null);
                    }
                } else {
                    Logger.e(LogTag.TAG_PLAYER, "videoInfo is null!");
                }
            }
        });
        new RealInterceptionChain<>(interceptors, 0, msec).proceed();
    }

    @Override
    public final int getDuration() {
        // Returns the larger of the two durations. For example, info 600000 against player 598000
        // gives 600000, so a short media player report never shrinks the timeline.
        if (sdkVideoInfo.getDurationMs() > mediaPlayer.getDuration()) {
            return sdkVideoInfo.getDurationMs();
        }
        return mediaPlayer.getDuration();
    }

    @Override
    public final int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public final boolean isPlaying() {
        // Preparing, pre-roll, main playback, mid-roll and loading all count as playing. Paused,
        // stopped and the request states do not.
        if (currentState == 4 || currentState == 5 || currentState == 6 || currentState == 8 || currentState == 7){
            return true;
        }
        return false;
    }

    @Override
    public final void onNewRequest() {
    }

    @Override
    public final void onPlayHeartNormal() {
    }

    @Override
    public final void onPlayHeartHls() {
    }

    @Override
    public void onCountUpdate(int totalCount) {
        for (PlayEventListener listener : playEventListeners) {
            listener.onCountUpdate(totalCount);
        }
    }

    @Override
    public boolean onStartPlayAD(int index) {
        Logger.d(LogTag.TAG_PLAYER, "onStartPlayAD");
        Logger.d(LogTag.TAG_PLAYER, "mCurrentState :" + currentState);
        TLogUtil.logPlayFlow("onStartPlayAD");
        // Stopped or released players ignore a late ad start. The method returns false on every
        // path.
        if (currentState == 10 || currentState == 11) {
            return false;
        }
        // Only currentState changes. targetState keeps its value, so a loading end afterwards
        // restores the pre-ad target.
        currentState = 5;
        for (PlayEventListener listener : playEventListeners) {
            listener.onStartPlayAD(index);
        }
        return false;
    }

    @Override
    public boolean onEndPlayAD(int index) {
        Logger.d(LogTag.TAG_PLAYER, "onEndPlayAD");
        TLogUtil.logPlayFlow("onEndPlayAD");
        for (PlayEventListener listener : playEventListeners) {
            listener.onEndPlayAD(index);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (PlayEventListener listener : playEventListeners) {
            listener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        List<Interceptor<Void>> interceptors = new ArrayList<>(completionInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public final void intercept(Chain<Void> chain) {
                Logger.d(LogTag.TAG_PLAYER, "onCompletion");
                TLogUtil.logPlayFlow("onCompletion");
                // Stopping before notifying means completion listeners see state 11, and a later
                // start() goes through preparing again.
                stop();
                for (PlayEventListener listener : playEventListeners) {
                    listener.onCompletion(mp);
                }
            }
        });
        new RealInterceptionChain<>(interceptors).proceed();
    }

    private void finishPlayback() {
        // Records the full duration as the end position before completing, as the past-the-end
        // seek path also does.
        sdkVideoInfo.setEndPosition(sdkVideoInfo.getDurationMs());
        onCompletion(null);
    }

    @Override
    public void onCurrentPositionUpdate(int pos, int duration) {
        // During a seek, reports would carry the old position and overwrite the seek target stored
        // as the end position. They are dropped until onSeekComplete or onRealVideoStart clears
        // isSeeking.
        if (isSeeking) {
            Logger.e(LogTag.TAG_PLAYER, "player is isSeeking, do not update currentPosition:" + pos);
            return;
        }
        if (currentState == 10 || currentState == 11) {
            Logger.e(LogTag.TAG_PLAYER, "player is released, do not update currentPosition:" + pos);
            return;
        }
        // The end position follows the last accepted report, so it holds the latest playback
        // position.
        this.sdkVideoInfo.setEndPosition(pos);
        for (PlayEventListener listener : playEventListeners) {
            listener.onCurrentPositionUpdate(pos, duration);
        }
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        Logger.d(LogTag.TAG_PLAYER, "onError what:" + what + "  extra:" + extra);
        TLogUtil.logPlayFlow("onError what:" + what + "  extra:" + extra);
        // The player is stopped before any error interceptor runs, so error listeners act on a
        // player already in state 11. The method returns true whatever the interceptors do.
        stop();
        List<Interceptor<ErrorParam>> interceptors = new ArrayList<>(errorInterceptors);
        interceptors.add(new Interceptor<ErrorParam>() {
            @Override
            public final void intercept(Chain<ErrorParam> chain) {
                for (PlayEventListener listener : playEventListeners) {
                    listener.onError(mp, what, extra);
                }
            }
        });
        // The last two ErrorParam fields are 0 and null here. The network-error onError fills
        // them.
        ErrorParam errorParam = new ErrorParam(what, extra, 0, null);
        new RealInterceptionChain<>(interceptors, 0, errorParam).proceed();
        return true;
    }

    @Override
    public void onStartLoading() {
        Logger.d(LogTag.TAG_PLAYER, "onStartLoading");
        TLogUtil.logPlayFlow("onStartLoading");
        List<Interceptor<Void>> interceptors = new ArrayList<>(loadingInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public final void intercept(Chain<Void> chain) {
                // A load while preparing keeps state 4. Any other state becomes 8, while
                // targetState keeps the state that onEndLoading will restore.
                if (currentState != 4)
                    currentState = 8;
                for (PlayEventListener listener : playEventListeners) {
                    listener.onStartLoading();
                }
            }
        });
        new RealInterceptionChain<>(interceptors).proceed();
    }

    @Override
    public void onEndLoading(Object obj) {
        Logger.d(LogTag.TAG_PLAYER, "onEndLoading");
        TLogUtil.logPlayFlow("onEndLoading");
        // After stop or release, a late loading end must not restore an older targetState over 10
        // or 11.
        if (currentState == 10 || currentState == 11) {
            Logger.e(LogTag.TAG_PLAYER, "onEndLoading in wrong state, mCurrentState=" + currentState);
            return;
        }
        // For example, playing gives 6/6, loading makes it 8/6, and the end restores 6. A pause
        // during loading sets 9/9, so the end keeps 9.
        currentState = targetState;
        for (PlayEventListener listener : playEventListeners) {
            listener.onEndLoading(obj);
        }
    }

    @Override
    public boolean onStartPlayMidAD(int index) {
        Logger.d(LogTag.TAG_PLAYER, "onStartPlayMidAD");
        TLogUtil.logPlayFlow("onStartPlayMidAD");
        // Sets 7 without the stopped or released check that onStartPlayAD makes, and leaves
        // targetState unchanged.
        currentState = 7;
        for (PlayEventListener listener : playEventListeners) {
            listener.onStartPlayMidAD(index);
        }
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int index) {
        Logger.d(LogTag.TAG_PLAYER, "onEndPlayMidAD");
        TLogUtil.logPlayFlow("onEndPlayMidAD");
        for (PlayEventListener listener : playEventListeners) {
            listener.onEndPlayMidAD(index);
        }
        return false;
    }

    @Override
    public void onLoadingMidADStart() {
        for (PlayEventListener listener : playEventListeners) {
            listener.onLoadingMidADStart();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        for (PlayEventListener listener : playEventListeners) {
            listener.onPrepared(mp);
        }
    }

    @Override
    public void onQualityChangeSuccess() {
        // A quality switch drops player settings, so a stored speed and the panorama player mode
        // are applied again before listeners are told.
        if (playSpeed != 0) {
            mediaPlayer.setPlaySpeed(playSpeed);
        }
        if (sdkVideoInfo.isPanorama()) {
            mediaPlayer.switchPlayerMode(getPlayerCode(), getVrType());
        }
        for (PlayEventListener listener : playEventListeners) {
            listener.onQualityChangeSuccess();
        }
    }

    @Override
    public void onQualitySmoothChangeFail() {
        for (PlayEventListener listener : playEventListeners) {
            listener.onQualitySmoothChangeFail();
        }
    }

    @Override
    public void onRealVideoStart() {
        Logger.d(LogTag.TAG_PLAYER, "onRealVideoStart");
        TLogUtil.logPlayFlow("onRealVideoStart");
        realVideoStarted = true;
        isSeeking = false;
        // Main feature playback sets both states to 6 and ends any pending seek.
        currentState = 6;
        targetState = 6;
        if (sdkVideoInfo.isPanorama()) {
            mediaPlayer.switchPlayerMode(getPlayerCode(), getVrType());
        }
        // Unless the trial type is "time", a video that is not allowed takes its duration from the
        // media player. getDuration and the seek clamp then work with that length.
        if ((sdkVideoInfo.getTrial() == null || !"time".equals(sdkVideoInfo.getTrial().type)) && !sdkVideoInfo.isAllowed()) {
            sdkVideoInfo.setDurationMs(mediaPlayer.getDuration());
        }
        for (PlayEventListener listener : playEventListeners) {
            listener.onRealVideoStart();
        }
    }

    /**
     * True only for panorama content. Otherwise getVrType falls back to 0 and getPlayerCode to 1.
     */
    private boolean isPanoramaVideo() {
        if (sdkVideoInfo != null) {
            return  sdkVideoInfo.isPanorama();
        }
        return false;
    }

    private int getVrType() {
        if (isPanoramaVideo()) {
            return getSdkVideoInfo().getVrType();
        }
        return 0;
    }

    private int getPlayerCode() {
        if (isPanoramaVideo()) {
            return getSdkVideoInfo().getPlayerCode();
        }
        return 1;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.d(LogTag.TAG_PLAYER, "onSeekComplete");
        TLogUtil.logPlayFlow("onSeekComplete");
        // Clearing the flag lets position updates through again and makes a later stop or release
        // record stopReason 2 instead of 1.
        isSeeking = false;
        for (PlayEventListener listener : playEventListeners) {
            listener.onSeekComplete(mp);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.d(LogTag.TAG_PLAYER, "onVideoSizeChanged:" + width + "x" + height);
        TLogUtil.logPlayFlow("onVideoSizeChanged:" + width + "x" + height);
        // Videos at quality level 9 skip both the view resize and the size listeners.
        if (sdkVideoInfo.getQualityLevel() == 9) {
            return;
        }
        mediaPlayer.setViewSize(width, height);
        for (PlayEventListener listener : playEventListeners) {
            listener.onVideoSizeChanged(mp, width, height);
        }
    }

    @Override
    public final synchronized void onGetVideoInfoSuccess(final SdkVideoInfo videoInfo) {
        Logger.d(LogTag.TAG_PLAYER, "onGetVideoInfoSuccess, 播放信息获取成功");
        TLogUtil.logPlayFlow("播放信息获取成功");
        TimeTrace.mark("RequestDone");
        // A result that arrives after stop or release is dropped, so a stopped player is not
        // restarted by a late response. onGetVideoInfoFailed applies the same check.
        if (currentState == 11 || currentState == 10) {
            Logger.d(LogTag.TAG_PLAYER, "onGetVideoInfoSuccess, 播放信息获取成功但播放器已被停止！");
            return;
        }
        sdkVideoInfo = videoInfo;
        // The media player gets the info and its configuration before listeners hear about it.
        // configure reads playVideoInfo, which playVideoInternal must have set.
        mediaPlayer.setVideoInfo(videoInfo);
        mediaPlayer.configure(videoInfo.isStreamingOnly(), videoInfo.hasAnyDrm(), videoInfo.isPanorama(), playVideoInfo.getStreamType());
        // State 2 is the state start() turns into preparing. targetState stays at 1 until start
        // sets both.
        currentState = 2;
        if (playTimeTrack != null) {
            playTimeTrack.onBeforeVideoInfoGetted();
        }
        for (PlayEventListener listener : playEventListeners) {
            listener.onGetVideoInfoSuccess(videoInfo);
        }
        // Timeout and bucket properties reach the media player before start() runs.
        prepareStatisticParams();
        Logger.d(LogTag.TAG_PLAYER, "onGetVideoInfoSuccess, 播放信息获取成功+1");
        TimeTrace.mark("VideoInfoGettedDone");
        List<Interceptor<Void>> interceptors = new ArrayList<>(videoInfoInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public final void intercept(Chain<Void> chain) {
                Logger.d(LogTag.TAG_PLAYER, "onGetVideoInfoSuccess, 播放信息获取成功+2");
                if (playTimeTrack != null) {
                    playTimeTrack.onVideoInfoGettedDone();
                }
                TimeTrace.mark("prepareAndStartPlayVideo");
                start();
            }
        });
        new RealInterceptionChain<>(interceptors).proceed();
    }

    private void prepareStatisticParams() {
        // When the media player reports isUPlayerRequired, this returns early and none of the
        // properties below, keys 62, 63 and 91 included, are set or pushed.
        if (isUPlayerRequired()) {
            return;
        }
        // Only local content with a forced trial that is not allowed gets keys 1, 2 and 3, each
        // read from config with a default of "1".
        if (getPlayVideoInfo() != null && "local".equals(sdkVideoInfo.getNetType())) {
            if (sdkVideoInfo != null && sdkVideoInfo.isForcedTrial() && !sdkVideoInfo.isAllowed()) {
                String keyTimeout = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(sdkVideoInfo.isStreamingOnly()), "key_timeout_local_ad", "1");
                String cdnTimeout = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(sdkVideoInfo.isStreamingOnly()), "cdn_timeout_local_ad", "1");
                String cdnReadTimeout = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(sdkVideoInfo.isStreamingOnly()), "cdn_read_timeout_local_ad", "1");
                extraParams.put(1, keyTimeout);
                extraParams.put(2, cdnTimeout);
                extraParams.put(3, cdnReadTimeout);
                Logger.d(LogTag.TAG_PLAYER, "local cached pre_ad key_timeout" + keyTimeout + "  cdn_timeout--" + cdnTimeout + "cdn_read_timeout" + cdnReadTimeout);
            }
        }
        try {
            VpmProxy.isEnabled();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        extraParams.put(62, "0");
        if (null != context) {
            // The list form of the bucket config is tried first. If it is missing or does not
            // parse, the single percentage form is used instead.
            int[] buckets = parseIntArray(OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(sdkVideoInfo.isStreamingOnly()), "enabled_user_buckets_v2", null));
            if (buckets != null) {
                String hitV2 = isHitBuckets(UtProxy.getInstance().getUtdid(), buckets);
                //命中开关
                extraParams.put(63, hitV2);
                Logger.d(TAG, "hitAdaptiveSpeedV2:" + hitV2);
            } else {
                String config = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(sdkVideoInfo.isStreamingOnly()), "enabled_user_buckets", "0");
                int percent = 0;
                try {
                    // A percentage that does not parse stays 0, which isHitSpeedBucket never
                    // counts as a hit.
                    percent = Integer.parseInt(config);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String hitV1 = isHitSpeedBucket(UtProxy.getInstance().getUtdid(), percent);
                //命中开关
                extraParams.put(63, hitV1);
                Logger.d(TAG, "hitAdaptiveSpeed:" + hitV1);
            }
        }
        // Key 91 comes from the player config extras and defaults to "0" when that entry is
        // absent.
        extraParams.put(91, getConfig().getExtras().getString("ENABLE_REPORT_BUFFERSET", "0"));
        mediaPlayer.setPlayerTimeoutProperties(extraParams);
    }

    /**
     * Looks up the fourth-last utdid character's position in a 64-character alphabet and hits when
     * that position is below the percentage scaled to 64. For example, 50 percent scales to
     * 50*64/100 = 32, so position 2 hits and position 40 does not. A percentage of 1 scales to 0
     * and never hits. A null utdid, one of four characters or fewer, or a character outside the
     * alphabet gives "0".
     */
    private static String isHitSpeedBucket(String utdid, int buckets) {
        String result = "0";
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/+";
        int maxPercent = 64;
        int scaledBuckets = buckets * maxPercent / 100;
        if (null != utdid && utdid.length() > 4 && scaledBuckets > 0) {
            int index = str.indexOf(utdid.charAt(utdid.length() - 4));
            if (index >= 0 && index < scaledBuckets) {
                result = "1";
            }
        }
        return result;
    }

    /**
     * Reduces the same alphabet position modulo 10 to a bucket from 0 to 9 and hits if that bucket
     * is listed. For example, position 51 gives bucket 1, which hits when the list contains 1. A
     * character outside the alphabet gives -1 % 10 = -1 in Java, which matches no non-negative
     * entry.
     */
    private static String isHitBuckets(String utdid, int buckets[]) {
        String result = "0";
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/+";
        int maxPercent = 10;
        int bucket = str.indexOf(utdid.charAt(utdid.length() - 4)) % maxPercent;
        if (buckets != null) {
            for (int b : buckets) {
                if (bucket == b) {
                    result = "1";
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Parses comma-separated integers; for example, "0,3,7" gives {0,3,7}. A null input returns
     * null. Any element that is not a plain integer, such as " 3" with a leading space or the
     * empty piece from "", makes the whole result null.
     */
    private static int[] parseIntArray(String str) {
        int[] intArray = null;
        if (str != null) {
            try {
                String[] strArray = str.split(",");
                int[] parsed = new int[strArray.length];

                for (int i = 0; i < strArray.length; i++) {
                    parsed[i] = Integer.parseInt(strArray[i]);
                }
                intArray = parsed;
            } catch (NumberFormatException e) {
            }
        }
        return intArray;
    }

    @Override
    public final synchronized void onGetVideoInfoFailed(VideoRequestError error) {
        if (currentState == 11 || currentState == 10) {
            Logger.d(LogTag.TAG_PLAYER, "onGetVideoInfoFailed, 播放信息获取失败，二期播放器已被停止！");
            return;
        }
        // An error that carries video info replaces sdkVideoInfo, so listeners and getters see it.
        // Otherwise the previous object stays.
        if (error.getVideoInfo() != null) {
            sdkVideoInfo = error.getVideoInfo();
        }
        // Both states become 3, which start() rejects and pause refuses. A new setVideoInfo is
        // needed to play again.
        currentState = 3;
        targetState = 3;
        for (PlayEventListener listener : playEventListeners) {
            listener.onGetVideoInfoFailed(error);
        }
    }

    @Override
    public final void onStart() {
        for (PlayEventListener listener : playEventListeners) {
            listener.onStart();
        }
    }

    @Override
    public final void onPause() {
        for (PlayEventListener listener : playEventListeners) {
            listener.onPause();
        }
    }

    @Override
    public final void onRelease() {
        for (PlayEventListener listener : playEventListeners) {
            listener.onRelease();
        }
    }

    @Override
    public final void onSeekStart() {
        for (PlayEventListener listener : playEventListeners) {
            listener.onSeekStart();
        }
    }

    @Override
    public final void onFinish() {
        for (PlayEventListener listener : playEventListeners) {
            listener.onFinish();
        }
        // Lists are cleared only after every listener has been notified, so onFinish is the last
        // callback they get. Listeners must be added again to receive events afterward.
        playEventListeners.clear();
        playStatisticListeners.clear();
    }

    @Override
    public final SdkVideoInfo getSdkVideoInfo() {
        return sdkVideoInfo;
    }

    @Override
    public final PlayVideoInfo getPlayVideoInfo() {
        return playVideoInfo;
    }

    @Override
    public final void destroy() {
        Logger.e(LogTag.TAG_PLAYER, "BasePlayerImpl, destroy");
        TLogUtil.logPlayFlow("destroy");
        // Pending work on the main handler is removed before listeners are cleared.
        mainHandler.removeCallbacksAndMessages(null);
        onFinish();
        Logger.e(LogTag.TAG_PLAYER, "BasePlayerImpl, destroy finished");
    }

    @Override
    public final void setVoiceEnabled(int enabled) {
        mediaPlayer.setVoiceEnabled(enabled);
    }

    @Override
    public final void setVideoOrientation(int orientation) {
        if (null != mediaPlayer) {
            mediaPlayer.setVideoOrientation(orientation);
        }
    }

    @Override
    public final void addEventListener(PlayEventListener listener) {
        playEventListeners.add(listener);
    }

    @Override
    public final void addFirstEventListener(PlayEventListener listener) {
        // A listener added here is notified before all earlier ones, for every event.
        playEventListeners.add(0, listener);
    }

    @Override
    public final void addStatisticListener(PlayStatisticListener listener) {
        playStatisticListeners.add(listener);
    }

    @Override
    public final void addInterceptor(Interceptor<Void> interceptor) {
        // These interceptors run each time video info arrives, before start() is called.
        videoInfoInterceptors.add(interceptor);
    }

    @Override
    public final void addStartInterceptor(Interceptor<Void> interceptor) {
        startInterceptors.add(interceptor);
    }

    @Override
    public final int getCurrentState() {
        return currentState;
    }

    @Override
    public final void setDisplay(TextureView textureView) {
        // The media player receives the view's surface lifecycle callbacks as well as the view
        // itself.
        textureView.setSurfaceTextureListener(mediaPlayer);
        mediaPlayer.setTextureView(textureView);
    }

    @Override
    public void onPreparing() {
        Logger.d(LogTag.TAG_PLAYER, "onPreparing");
        TLogUtil.logPlayFlow("onPreparing");
        for (PlayEventListener listener : playEventListeners) {
            listener.onPreparing();
        }
    }

    @Override
    public final boolean isSeeking() {
        return isSeeking;
    }

    private boolean isUPlayerRequired() {
        return mediaPlayer.isUPlayerRequired();
    }

    @Override
    public final void onBufferingStart() {
        for (PlayEventListener listener : playEventListeners) {
            listener.onBufferingStart();
        }
    }

    @Override
    public final void onBufferingEnd() {
        for (PlayEventListener listener : playEventListeners) {
            listener.onBufferingEnd();
        }
    }

    @Override
    public void onTimeOut() {
        for (PlayEventListener listener : playEventListeners) {
            listener.onTimeOut();
        }
    }

    @Override
    public void onNotifyChangeVideoQuality() {
        for (PlayEventListener listener : playEventListeners) {
            listener.onNotifyChangeVideoQuality();
        }
    }

    @Override
    public void onVideoConnectDelay(int time) {
        for (PlayStatisticListener listener : playStatisticListeners) {
            listener.onVideoConnectDelay(time);
        }
    }

    @Override
    public void onAdConnectDelay(int time) {
        for (PlayStatisticListener listener : playStatisticListeners) {
            listener.onAdConnectDelay(time);
        }
    }

    @Override
    public void onVideo302Delay(final int time) {
        for (PlayStatisticListener listener : playStatisticListeners) {
            listener.onVideo302Delay(time);
        }
    }

    @Override
    public void onAd302Delay(int time) {
        for (PlayStatisticListener listener : playStatisticListeners) {
            listener.onAd302Delay(time);
        }
    }

    @Override
    public void onIsInitial(int isInitial) {
        for (PlayStatisticListener listener : playStatisticListeners) {
            listener.onIsInitial(isInitial);
        }
    }

    @Override
    public void onDropVideoFrames(int count) {
        for (PlayStatisticListener listener : playStatisticListeners) {
            listener.onDropVideoFrames(count);
        }
    }

    @Override
    public void onVideoRealIpUpdate(int index, int ip) {
        for (PlayStatisticListener listener : playStatisticListeners) {
            listener.onVideoRealIpUpdate(index, ip);
        }
    }

    @Override
    public void onError(final MediaPlayer mp, final int category, final int detail, final int what, final Object extra) {
        // Unlike the three-argument onError, this one neither stops the player nor changes state,
        // and only statistic listeners are told.
        Logger.d(LogTag.TAG_PLAYER, "OnNetworkError what:" + category + "  extra:" + detail + " msg:" + what + " obj:" + extra);
        TLogUtil.logPlayFlow("OnNetworkError what:" + category + "  extra:" + detail + " msg:" + what + " obj:" + extra);
        List<Interceptor<ErrorParam>> interceptors = new ArrayList<>(networkErrorInterceptors);
        interceptors.add(new Interceptor<ErrorParam>() {
            @Override
            public final void intercept(Chain<ErrorParam> chain) {
                for (PlayStatisticListener listener : playStatisticListeners) {
                    listener.onError(mp, category, detail, what, extra);
                }
            }
        });
        ErrorParam errorParam = new ErrorParam(category, detail, what, extra);
        new RealInterceptionChain<>(interceptors, 0, errorParam).proceed();
    }

    @Override
    public void onStartLoading(Object extra) {
        for (PlayStatisticListener listener : playStatisticListeners) {
            listener.onStartLoading(extra);
        }
    }

    @Override
    public void onVideoIndexUpdate(int cdnIndex, int segmentIndex) {
        for (PlayStatisticListener listener : playStatisticListeners) {
            listener.onVideoIndexUpdate(cdnIndex, segmentIndex);
        }
    }

    @Override
    public void onSpeedUpdate(int speed) {
        for (PlayEventListener listener : playEventListeners) {
            listener.onSpeedUpdate(speed);
        }
    }

    @Override
    public final double getSpeed() {
        return playSpeed;
    }

    @Override
    public final void setSpeed(double speed) {
        Logger.d(LogTag.TAG_PLAYER, "setPlaySpeed:" + speed);
        TLogUtil.logPlayFlow("setPlaySpeed:" + speed);
        if (playSpeed == 0 && speed == 1) {// 速度保存用于切换清晰度后还原，未设过速度时设为1无需处理
            return;
        }
        // Any other value is stored and applied at once, including 1 after an earlier different
        // speed. For example, 1.5 is kept and reapplied by onQualityChangeSuccess.
        playSpeed = speed;
        mediaPlayer.setPlaySpeed(speed);
    }

    @Override
    public final void addLoadingInterceptor(Interceptor<Void> interceptor) {
        loadingInterceptors.add(interceptor);
    }

    private boolean isValidStateForStats() {
        // Stats are read only in pre-roll, main playback, mid-roll, loading or pause. In every
        // other state, preparing included, both getters return 0 without asking the media player.
        if (currentState == 6 || currentState == 8
                || currentState == 9 || currentState == 5
                || currentState == 7) {
            return true;
        }
        return false;
    }

    /**
     * 返回平均码率
     */
    @Override
    public final double getAvgVideoBitrate() {
        if (isValidStateForStats()) {
            return mediaPlayer.getAvgBitrate();
        }
        Logger.d(LogTag.TAG_PLAYER, "getAvgVideoBitrate in invalid state:" + currentState);
        return 0d;
    }

    @Override
    public final double getVideoFrameRate() {
        if (isValidStateForStats()) {
            return mediaPlayer.getVideoFrameRate();
        }
        Logger.d(LogTag.TAG_PLAYER, "getVideoFrameRate in invalid state:" + currentState);
        return 0d;
    }

    @Override
    public void onReceivePlayByPreload(String id) {
        for (PlayStatisticListener listener : playStatisticListeners) {
            listener.onReceivePlayByPreload(id);
        }
    }

    @Override
    public void onVideoCurrentIndexUpdate(int cdnIndex) {
        for (PlayStatisticListener listener : playStatisticListeners) {
            listener.onVideoCurrentIndexUpdate(cdnIndex);
        }
    }

    @Override
    public void onCdnSwitch() {
        for (PlayStatisticListener listener : playStatisticListeners) {
            listener.onCdnSwitch();
        }
    }

    @Override
    public void onCpuUsage(int cpuPercent) {
        for (PlayStatisticListener listener : playStatisticListeners) {
            listener.onCpuUsage(cpuPercent);
        }
    }

    @Override
    public void onInfo(int what, int arg1, int arg2, Object obj, long native_MainThread) {
        Logger.e(LogTag.TAG_PLAYER, "onInfo, what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", obj=" + obj + ", native_MainThread=" + native_MainThread);
        // Statistic listeners get all five arguments first. Event listeners then get onPlayerEvent
        // without the main-thread argument.
        for (PlayStatisticListener listener : playStatisticListeners) {
            listener.onInfo(what, arg1, arg2, obj, native_MainThread);
        }
        for (PlayEventListener listener : playEventListeners) {
            listener.onPlayerEvent(what, arg1, arg2, obj);
        }
    }

    @Override
    public final void onPlayerEvent(int what, int extra, int previousState, Object arg) {

    }

    @Override
    public final void onNoTrackStartLoading() {
        Logger.d(LogTag.TAG_PLAYER, "onNoTrackStartLoading");
        // Shares loadingInterceptors with tracked loading, so a registered loading interceptor
        // sees both kinds, but this path never changes the state.
        List<Interceptor<Void>> interceptors = new ArrayList<>(loadingInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public final void intercept(Chain<Void> chain) {
                for (PlayEventListener listener : playEventListeners) {
                    listener.onNoTrackStartLoading();
                }
            }
        });
        new RealInterceptionChain<>(interceptors).proceed();
    }

    @Override
    public final void onNoTrackEndLoading() {
        Logger.d(LogTag.TAG_PLAYER, "onNoTrackEndLoading");
        // Applies the same stopped or released check as onEndLoading, so a late no-track end is
        // not forwarded.
        if (currentState == 10 || currentState == 11) {
            Logger.e(LogTag.TAG_PLAYER, "onNoTrackEndLoading in wrong state, mCurrentState=" + currentState);
            return;
        }
        for (PlayEventListener listener : playEventListeners) {
            listener.onNoTrackEndLoading();
        }
    }

    @Override
    public final PlayTimeTrack getPlayTimeTrack() {
        return playTimeTrack;
    }

    @Override
    public final PlayerConfig getConfig() {
        return playerConfig;
    }

    @Override
    public boolean onStartPlayPostAD(int index) {
        Logger.d(LogTag.TAG_PLAYER, "onStartPlayPostAD");
        TLogUtil.logPlayFlow("onStartPlayPostAD");
        if (sdkVideoInfo != null && sdkVideoInfo.hasAfterVideo()) {
            // At quality level 9 the post-roll is removed and playback finishes at full duration
            // without notifying post-roll listeners. When there is no post-roll, nothing is
            // reported. The method returns false on every path.
            if (sdkVideoInfo.getQualityLevel() == 9) {
                sdkVideoInfo.clearAfterVideo();
                finishPlayback();
                return false;
            }
            for (PlayEventListener listener : playEventListeners) {
                listener.onStartPlayPostAD(index);
            }
        }
        return false;
    }

    @Override
    public boolean onEndPlayPostAD(int index) {
        // Listeners hear a post-roll end only while one is still attached. After clearAfterVideo,
        // no end event is sent.
        if (sdkVideoInfo != null && sdkVideoInfo.hasAfterVideo()) {
            for (PlayEventListener listener : playEventListeners) {
                listener.onEndPlayPostAD(index);
            }
        }
        return false;
    }

    @Override
    public void onRealVideoCompletion() {
        Logger.d("Aftervideoplugin", "onRealVideoCompletion");
        for (PlayEventListener listener : playEventListeners) {
            listener.onRealVideoCompletion();
        }
    }

    @Override
    public void onVideoSliceStart(int nextIndex, int totalSlices) {
        for (PlayEventListener listener : playEventListeners) {
            listener.onVideoSliceStart(nextIndex, totalSlices);
        }
    }

    @Override
    public void onVideoSliceEnd(int currentIndex, int totalSlices) {
        for (PlayEventListener listener : playEventListeners) {
            listener.onVideoSliceEnd(currentIndex, totalSlices);
        }
    }

    @Override
    public void onScreenShotFinished() {
        // Screenshot and preview events go only to the single screenShotListener, not to the event
        // listener list.
        if (screenShotListener != null) {
            screenShotListener.onScreenShotFinished();
        }
    }

    @Override
    public void onScreenShotProgress(int progress) {
        if (screenShotListener != null) {
            screenShotListener.onScreenShotProgress(progress);
        }
    }

    @Override
    public void onScreenShotError(int code) {
        if (screenShotListener != null) {
            screenShotListener.onScreenShotError(code);
        }
    }

    @Override
    public void onPreviewChange(Object preview) {
        if (screenShotListener != null) {
            screenShotListener.onPreviewChange(preview);
        }
    }

    @Override
    public void onPreviewEnd() {
        if (screenShotListener != null) {
            screenShotListener.onPreviewEnd();
        }
    }

    @Override
    public void onCombineProgress(int progress) {
        // Combine events go only to the single combineVideoListener and are dropped while it is
        // null.
        if (combineVideoListener != null) {
            combineVideoListener.onCombineProgress(progress);
        }
    }

    @Override
    public void onCombineVideoFinish() {
        if (combineVideoListener != null) {
            combineVideoListener.onCombineVideoFinish();
        }
    }

    @Override
    public void onCombineError(int code) {
        if (combineVideoListener != null) {
            combineVideoListener.onCombineError(code);
        }
    }

    @Override
    public final int getStopReason() {
        return stopReason;
    }

    @Override
    public void onSubtitleUpdate(AssSubtitle subtitle) {
        for (PlayEventListener listener : playEventListeners) {
            listener.onSubtitleUpdate(subtitle);
        }
    }
}
