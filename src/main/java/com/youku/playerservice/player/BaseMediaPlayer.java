/*
 * Drives a MediaPlayerProxy through a small state machine that runs on its own HandlerThread.
 * Public calls such as start, pause, seekTo, stop and release mostly just queue numbered messages,
 * and handlePlayerMessage carries them out on the player thread. A start with nothing prepared
 * moves to PREPARE and queues message 8, which builds a playlist and queues message 6; that
 * message creates the proxy if needed and calls prepareAsync, and the prepared callback runs
 * handlePrepared, which starts, seeks or parks in PAUSE. currentState is shared by the caller, the
 * player thread and proxy callbacks, and the internal listener wrappers drop native events while
 * it is IDLE or STOP. A heartbeat message every second watches position progress to raise loading,
 * quality-change and timeout events, and error, loading and timeout notices are posted to the main
 * looper.
 */
package com.youku.playerservice.player;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.nativeplayer.Profile;
import com.youku.player.util.Logger;
import com.youku.playerservice.IDataSourceProcessor;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.TimeTrace;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.playerservice.util.TLogUtil;
import com.youku.playerservice.view.MoveableTextureView;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.OnADCountListener;
import com.youku.uplayer.OnADPlayListener;
import com.youku.uplayer.OnBufferPercentUpdateListener;
import com.youku.uplayer.OnCdnSwitchListener;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnConnectDelayListener;
import com.youku.uplayer.OnCpuUsageListener;
import com.youku.uplayer.OnCurrentPositionUpdateListener;
import com.youku.uplayer.OnDropVideoFramesListener;
import com.youku.uplayer.OnHttp302DelayListener;
import com.youku.uplayer.OnHwDecodeErrorListener;
import com.youku.uplayer.OnInfoListener;
import com.youku.uplayer.OnIsInitialListener;
import com.youku.uplayer.OnLoadingStatusListener;
import com.youku.uplayer.OnLoadingStatusListenerNoTrack;
import com.youku.uplayer.OnMidADPlayListener;
import com.youku.uplayer.OnNativeShotDownListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnNetworkSpeedListener;
import com.youku.uplayer.OnNetworkSpeedPerMinute;
import com.youku.uplayer.OnPostADPlayListener;
import com.youku.uplayer.OnPreLoadPlayListener;
import com.youku.uplayer.OnPreparedListener;
import com.youku.uplayer.OnQualityChangeListener;
import com.youku.uplayer.OnRealVideoCompletionListener;
import com.youku.uplayer.OnRealVideoStartListener;
import com.youku.uplayer.OnScreenShotFinishListener;
import com.youku.uplayer.OnSeekListener;
import com.youku.uplayer.OnSliceUpdateListener;
import com.youku.uplayer.OnSubtitleListener;
import com.youku.uplayer.OnTimeoutListener;
import com.youku.uplayer.OnUplayerPreparedListener;
import com.youku.uplayer.OnVideoCurrentIndexUpdateListener;
import com.youku.uplayer.OnVideoIndexUpdateListener;
import com.youku.uplayer.OnVideoRealIpUpdateListener;

import java.util.Map;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class BaseMediaPlayer implements android.view.SurfaceHolder.Callback, TextureView.SurfaceTextureListener {

	private static final String playerTag = LogTag.TAG_PLAYER;
	/**
	 * Log tag for player-thread traffic; the handler built in prepareLooper logs every message
	 * sent through it with this tag.
	 */
	private static final String handlerTag = playerTag + "[BaseMediaPlayer_Handler]";

	/**
	 * Read when building the playlist, passing the DRM key and subtitle URLs, choosing hardware
	 * decode, choosing the heartbeat threshold and giving the fallback duration, so it should be
	 * set before start().
	 */
	public SdkVideoInfo videoInfo;
	private TextureView textureView;
	public boolean voiceEnabledFlag = true;
	/**
	 * Volatile because it is created and nulled on the player thread but read from the caller
	 * thread (getDuration, isActive, getCurrentPosition) and from surface callbacks on the UI
	 * thread.
	 */
	public volatile MediaPlayerProxy mediaPlayer = null;
	/**
	 * Set by surfaceCreated and surfaceChanged and cleared by surfaceDestroyed;
	 * internalPrepareSurface prefers it over the TextureView surface, while preparePlayer prefers
	 * the TextureView surface when both exist.
	 */
	protected SurfaceHolder surfaceHolder = null;

	private OnPreLoadPlayListener preLoadPlayListener;
	private OnCurrentPositionUpdateListener currentPositionUpdateListener;
	private OnRealVideoCompletionListener realVideoCompletionListener;
	private OnBufferPercentUpdateListener bufferPercentUpdateListener;
	private OnNetworkSpeedListener networkSpeedListener;
	private OnNetworkSpeedPerMinute networkSpeedPerMinuteListener;
	private OnRealVideoStartListener realVideoStartListener;
	private OnInfoListener infoListener;
	private OnCdnSwitchListener cdnSwitchListener;
	private OnConnectDelayListener connectDelayListener;
	private OnHttp302DelayListener http302DelayListener;
	private OnQualityChangeListener qualityChangeListener;
	private OnDropVideoFramesListener dropVideoFramesListener;
	private OnNativeShotDownListener nativeShotDownListener;
	private OnCpuUsageListener cpuUsageListener;
	private OnVideoRealIpUpdateListener videoRealIpUpdateListener;
	private OnCombineVideoListener combineVideoListener;

	protected OnPlayHeartListener playHeartListener;
	/**
	 * Incremented by handleError for each error that passes the state filter; release() does not
	 * reset it.
	 */
	protected int errorCount = 0;
	/**
	 * Cleared by stop() and release() and set again by resetToIdle; while it is false, a start
	 * message rebuilds playback from IDLE instead of resuming.
	 */
	protected boolean active = false;
	/**
	 * Seek target in milliseconds held while preparing; handlePrepared or internalPrepareSurface
	 * issues it once the player can seek and then sets it back to 0.
	 */
	protected int seekPosition = 0;
	protected int viewHeight = 0;
	protected int viewWidth = 0;
	/**
	 * lastPosition and position are consecutive heartbeat samples; the heartbeat treats the player
	 * as stalled when position is not greater than lastPosition.
	 */
	protected int lastPosition = 0;
	protected int position = 0;
	/**
	 * Consecutive heartbeat ticks without progress; 10 triggers quality-change hints and 20
	 * triggers a timeout.
	 */
	protected int stallCount = 0;
	/**
	 * Written on seek, prepare and release only; the control flow in this class branches on
	 * currentState instead.
	 */
	protected volatile STATE state;
	/**
	 * Starts as null, so the first start message, which finds active false, sets it to IDLE
	 * through resetToIdle before anything else reads it.
	 */
	protected volatile STATE currentState;
	/**
	 * Deferred intent: when PAUSE, the next prepare, surface attach or seek completion parks in
	 * PAUSE and sets this to null; handleStartMessage stores PLAY when it cannot start yet.
	 */
	protected volatile STATE targetState;
	private boolean useSystemPlayer;

	/**
	 * Notifications from the player thread (errors, loading, timeout) are posted through this
	 * handler so listeners run on the main thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnSeekListener seekListener;
	private OnHwDecodeErrorListener hwDecodeErrorListener;
	private OnUplayerPreparedListener uplayerPreparedListener;
	private OnTimeoutListener timeoutListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
	protected MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	private OnSubtitleListener subtitleListener;

	private Map<Integer, String> propertyMap;
	/**
	 * midADUrl is consumed once by preparePlayer and then set to null; postADUrl is set to empty
	 * by release(), which makes applyPostAD skip it.
	 */
	private String midADUrl = null;
	private String postADUrl = null;
	private double postADTime;
	private int postADCount;
	private OnPostADPlayListener postADPlayListener;
	private OnVideoIndexUpdateListener mOnVideoIndexUpdateListener;
	private OnVideoCurrentIndexUpdateListener mOnVideoCurrentIndexUpdateListener;
	private PlayTimeTrack mPlayTimeTrack;
	private PlayerConfig mPlayerConfig;
	private IDataSourceProcessor dataSourceProcessor;
	private boolean hls;
	private boolean drm;
	private boolean disableHardwareDecode;
	private boolean usingHardwareDecode;
	private HandlerThread playerThread;
	/**
	 * Handler on playerThread; volatile because public methods on any thread read it, and
	 * prepareLooper replaces it whenever it builds a new thread.
	 */
	protected volatile Handler handler;
	/**
	 * True until prepareLooper builds a thread and again once internalRelease quits it;
	 * handlePlayerMessage ignores every message while it is set.
	 */
	private boolean threadStopped = true;
	/**
	 * Set by prepareLooper when start() overlaps a queued or running release; internalRelease then
	 * frees the proxy but keeps the thread, and resets the flag.
	 */
	private boolean cancelQuitLooper = false;
	/**
	 * When positive after a seek completes and play resumes, it is issued as a new seekTo and then
	 * set to 0.
	 */
	private int pendingSeek = 0;
	/**
	 * True from the start of internalRelease until it finishes; meanwhile getDuration falls back
	 * to videoInfo, and prepareLooper treats the release as under way.
	 */
	private boolean released;
	/**
	 * Applied only when at least 100, and then passed to the proxy multiplied by 1000, so 200
	 * becomes the string "200000".
	 */
	private int positionFrequency;
	private Map<Integer, String> playerTimeoutProperties;
	private OnMidADPlayListener midADPlayListener;
	private OnADPlayListener adPlayListener;
	private OnADCountListener adCountListener;
	private int streamType;
    /**
     * Every heartbeatThreshold ticks playHeartListener fires and the count restarts; with one tick
     * per second that is about every 20 s for HLS and every 60 s otherwise.
     */
    private int heartbeatCount = 0, heartbeatThreshold = 60;
    /**
     * Set by applyPlayFlags modes 1 and 2 and passed to the MediaPlayerProxy constructor; when
     * true, preparePlayer skips the HLS, DRM and hardware-decode setup.
     */
    private boolean uplayerRequired = false;
    private OnSliceUpdateListener mOnSliceUpdateListener;
    /**
     * pause() sets this on the caller thread, before its message runs, so a prepare that completes
     * first pauses instead of starting; internalStart and handlePrepared clear it.
     */
    private boolean pausePending = false;
    private OnScreenShotFinishListener mOnScreenShotFinishListener;
    private boolean mLoopPlay;
    /**
     * -1 means no preload data source; internalStop and internalRelease close any other id on the
     * proxy and put this back to -1.
     */
    private int preloadDataSourceId = -1;
    /**
     * Errors that arrive after the proxy is gone, or while the state is IDLE or STOP, return true
     * without notifying anyone; all other errors are counted and posted by handleError.
     */
    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                
                if(BaseMediaPlayer.this.mediaPlayer == null || currentState == STATE.IDLE || currentState == STATE.STOP) {
                    return true;
                }
                    
                return handleError(what, extra);
            }

    };

    /**
     * Forwards loading start and end to the external listener only while a proxy exists and the
     * state is neither IDLE nor STOP; the target is read at event time, so a listener set later is
     * still seen.
     */
    private OnLoadingStatusListener internalLoadingListener = new OnLoadingStatusListener() {

        @Override
        public void onStartLoading() {
            if(BaseMediaPlayer.this.mediaPlayer == null || currentState == STATE.IDLE || currentState == STATE.STOP
                    || BaseMediaPlayer.this.loadingStatusListener == null) {
                return;
            }
                BaseMediaPlayer.this.loadingStatusListener.onStartLoading();

        }

        @Override
        public void onEndLoading(Object loadingStatus) {
            if(BaseMediaPlayer.this.mediaPlayer == null || currentState == STATE.IDLE || currentState == STATE.STOP
                    || BaseMediaPlayer.this.loadingStatusListener == null) {
                return;
            }
                BaseMediaPlayer.this.loadingStatusListener.onEndLoading(loadingStatus);   
        }

    };
    
    /**
     * A prepare that completes after stop() or release() moved the state to STOP or IDLE is logged
     * and ignored; otherwise the external listener, then the UPlayer listener, then handlePrepared
     * run in that order.
     */
    private OnPreparedListener internalPreparedListener = new OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayerProxy mp) {
            
            Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer onPrepared");
            if(currentState == STATE.IDLE || currentState == STATE.STOP) {
                TLogUtil.logPlayFlow("onPrepared in wrong state:" + currentState);
                return;
            }
            if (preparedListener != null) {
                // The proxy is not a MediaPlayer, so the external listener gets null and must not
                // use its argument.
                preparedListener.onPrepared(null);
            }
            
            if (isUsingUPlayer() && uplayerPreparedListener != null) {
                uplayerPreparedListener.OnUplayerPrepared();
            }
            
            handlePrepared(mp);
            
            Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer onPrepared done");
        }

    };

    /**
     * Ignored unless isActive(); after the external listener runs, a deferred PAUSE is honoured,
     * and otherwise playback resumes through internalStart, which moves SEEK_TO to PLAY.
     */
    private MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (!isActive()) {
                TLogUtil.logPlayFlow("onSeekComplete mCurrentState:" + currentState);
                return;
            }

            if (BaseMediaPlayer.this.seekCompleteListener != null) {
                BaseMediaPlayer.this.seekCompleteListener.onSeekComplete(mp);
            }

            TLogUtil.logPlayFlow("BaseMediaPlayer onSeekComplete, mCurrentState=" + currentState + ", mTargetState=" + targetState);
            if (targetState == STATE.PAUSE) {
                currentState = STATE.PAUSE;
                targetState = null;
            } else {
                TLogUtil.logPlayFlow("BaseMediaPlayer onSeekComplete, call play");
                internalStart();
                // A pendingSeek of 5000 here queues seekTo(5000), which runs after this callback
                // and leads to another seek completion.
                if (pendingSeek > 0) {
                    seekTo(pendingSeek);
                    pendingSeek = 0;
                }
            }
        }

    };
    
    /**
     * Drops the real-video-start event once the proxy is gone or the state is IDLE or STOP.
     */
    private OnRealVideoStartListener internalRealVideoStartListener = new OnRealVideoStartListener() {

        @Override
        public void onRealVideoStart() {
            if (BaseMediaPlayer.this.mediaPlayer == null
                    || currentState == STATE.IDLE || currentState == STATE.STOP) {
                return;
            }
            if (BaseMediaPlayer.this.realVideoStartListener != null) {
                BaseMediaPlayer.this.realVideoStartListener.onRealVideoStart();
            }
        }

    };
    
    /**
     * Uses isActive, so position updates are also dropped during PREPARE, and not only after stop
     * or release.
     */
    private OnCurrentPositionUpdateListener internalPositionListener = new OnCurrentPositionUpdateListener() {

        @Override
        public void onCurrentPositionUpdate(int currentPosition, int duration) {
            if (isActive() && currentPositionUpdateListener != null) {
                currentPositionUpdateListener.onCurrentPositionUpdate(currentPosition, duration);
            }
        }

    };
    /**
     * Stored so it can be applied to each prepare, including one made after setVoiceEnabled is
     * called before any thread exists.
     */
    private int voiceEnabled = 1; // 是否有声音
    /**
     * Wraps the TextureView's SurfaceTexture; it is created in onSurfaceTextureAvailable and
     * released in onSurfaceTextureDestroyed, and every hand-off to the proxy rechecks it under
     * surfaceLock.
     */
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    /**
     * Guards surface between the UI-thread texture callbacks and the player thread, so a surface
     * is never passed to the proxy while it is being released.
     */
    private Object surfaceLock = new Object();

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Runs on the UI thread: a live proxy gets the new surface at once; otherwise
        // preparePlayer or internalPrepareSurface attaches it later.
        Logger.d(playerTag, "onSurfaceTextureAvailable");
        TLogUtil.logPlayFlow("onSurfaceTextureAvailable:surface" + surface.toString());
        surfaceTexture = surface;
        // With this config value the view must be a MoveableTextureView, or the cast throws
        // ClassCastException.
        if (mPlayerConfig.getConnectTimeout() ==2) {
           ((MoveableTextureView)textureView).setCacheSurfaceTexture(surfaceTexture);
        }
        synchronized (surfaceLock) {
            this.surface = new Surface(surfaceTexture);
            if (mediaPlayer != null && !mediaPlayer.isReleased()) {
                mediaPlayer.setTextureViewSurface(this.surface);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.d(playerTag, "onSurfaceTextureSizeChanged width:" + width + " height:" + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The Surface is released and nulled under the lock, so the player thread cannot pick it
        // up halfway through.
        Logger.d(playerTag, "onSurfaceTextureDestroyed");
        TLogUtil.logPlayFlow("onSurfaceTextureDestroyed:surface" + surface.toString());
        synchronized (surfaceLock) {
            if (this.surface != null) {
                this.surface.release();
                this.surface = null;
            }
            this.surfaceTexture = null;
        }
        
        // The TextureView releases the SurfaceTexture itself unless the MoveableTextureView caches
        // it (connectTimeout 2).
        return mPlayerConfig.getConnectTimeout() != 2;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Required before the first prepare: resolveUrl calls it on the player thread to build the
     * playlist.
     */
    public final void setDataSourceProcessor(IDataSourceProcessor processor) {
        this.dataSourceProcessor = processor;
    }

    public final void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    public final void setVideoInfo(SdkVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * The useSystemMediaPlayer argument is stored as disableHardwareDecode, which makes
     * shouldUseHardwareDecode return false.
     */
    private void setPlaybackFlags(boolean hls, boolean drm, boolean useSystemMediaPlayer) {
        this.hls = hls;
        this.drm = drm;
        this.useSystemPlayer = false;
        Profile.USE_SYSTEM_PLAYER = useSystemPlayer;
        this.disableHardwareDecode = useSystemMediaPlayer;
    }

    /**
     * Should be called before start(): preparePlayer reads hls and drm, and a newly created proxy
     * reads streamType.
     */
    public final void configure(boolean hls, boolean drm, boolean useSystemMediaPlayer, int streamType) {
        setPlaybackFlags(hls, drm, useSystemMediaPlayer);
        this.streamType = streamType;
    }

    /**
     * 2.加载视频、发起请求地址时用到/播放过程中的seek
     */
    private void internalSeekTo(int msec) {
        // By state: PLAY, PAUSE and SEEK_TO seek now and enter SEEK_TO; PREPARE only stores the
        // target; PREPARED does nothing; IDLE or STOP start a fresh prepare and store the target.
        // For example, seekTo(30000) after stop() queues a URL fetch, and handlePrepared later
        // seeks to 30000.
        try {
            if (currentState == STATE.PLAY || currentState == STATE.PAUSE) {
                TLogUtil.logPlayFlow("internalSeekTo");
                mediaPlayer.seekTo(msec);
                currentState = STATE.SEEK_TO;
                state = STATE.SEEK_TO;
            } else if (currentState != STATE.IDLE && currentState != STATE.STOP) {
                if (currentState == STATE.PREPARE) {
                    seekPosition = msec;
                } else if (currentState == STATE.SEEK_TO) {
                    mediaPlayer.seekTo(msec);
                    currentState = STATE.SEEK_TO;
                    state = STATE.SEEK_TO;
                }
            } else {
                internalStart();
                seekPosition = msec;
            }
        } catch (Exception e) {
            // Exceptions from the proxy are logged only, and the state keeps whatever was set
            // before the throw.
            Logger.e(playerTag, e);
        }
    }

    /**
     * Returns 0 when there is no proxy or when the proxy throws, so the heartbeat always gets a
     * number.
     */
    private int getPositionSafe() {
        if (mediaPlayer == null) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            Logger.e(playerTag, e);
        }
        return 0;
    }

    /**
     * Used when a start arrives while inactive: forcing IDLE makes internalStart take the full
     * prepare path (message 8), and active is set only after that message is queued.
     */
    private void resetToIdle() {
        currentState = STATE.IDLE;
        internalStart();
        active = true;
    }

    /**
     * 4.设置surface并准备播放
     */
    private void internalPrepareSurface() {
        // Reached only through message 9, on the player thread.
        Logger.d(playerTag, "BaseMediaPlayer internalPrepareSurface mSurfaceHolder " + surfaceHolder + " mSurfaceTexture " + surfaceTexture);

        // With no surface of either kind it queues message 9 again without delay, so the player
        // thread keeps polling until a surface callback sets one.
        if (surfaceHolder == null && surface == null) {
            handler.sendEmptyMessage(9);
            return;
        }
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }else if(surface != null) {
            synchronized (surfaceLock) {
                if (surface != null && mediaPlayer != null && !mediaPlayer.isReleased()) {
                    mediaPlayer.setTextureViewSurface(surface);
                }
            }
        }

        if (seekPosition > 0) {
            // With UPlayer support the proxy is started before the seek; SEEK_TO is set first, so
            // the seek completion's internalStart moves the state to PLAY.
            if (MediaPlayerProxy.isUplayerSupported()) {
                mediaPlayer.start();
            }
            currentState = STATE.SEEK_TO;
            mediaPlayer.seekTo(seekPosition);
            seekPosition = 0;
        } else if (targetState == STATE.PAUSE) {
            currentState = STATE.PAUSE;
            targetState = null;
        } else {
            internalStart();
        }
    }

    /**
     * 8.播放准备完成，设置参数
     */
    protected final void handlePrepared(MediaPlayerProxy mp) {
        // Runs from the proxy's prepared callback after the state check in
        // internalPreparedListener.
        Logger.e(handlerTag, "onPrepared， mp=" + mp + ", mCurrentPlayer=" + mp);
        TimeTrace.mark("onPrepared");
        // The proxy that reported prepared replaces the field, so later calls act on that
        // instance.
        this.mediaPlayer = mp;
        
        if (pausePending) {
            // pause() sets pausePending again and queues message 4; the line below clears the
            // flag, and internalPause later sets PAUSE.
            pause();
        } else {
            currentState = STATE.PREPARED;
            if (seekPosition > 0) {
                // Same start-then-seek order as internalPrepareSurface: a seekPosition of 12000
                // stored during PREPARE is issued here and then set to 0.
                if (MediaPlayerProxy.isUplayerSupported()) {
                    mediaPlayer.start();
                }
                currentState = STATE.SEEK_TO;
                mediaPlayer.seekTo(seekPosition);
                seekPosition = 0;
            } else if (targetState == STATE.PAUSE) {
                currentState = STATE.PAUSE;
                targetState = null;
            } else {
                if (handler != null) {
                    // Queues message 0 rather than starting directly; handleStartMessage sees
                    // PREPARED and calls internalStart, or restarts from IDLE if stop() cleared
                    // active in the meantime.
                    handler.sendEmptyMessage(0);
                }
                
                // Without the UPlayer instance the real-video-start event is raised here, straight
                // to the external listener.
                if (!isUsingUPlayerInstance() && realVideoStartListener != null) {
                    realVideoStartListener.onRealVideoStart();
                }
            }
        }

        pausePending = false;
    }
    
    

    private boolean isUsingUPlayerInstance() {
        return mediaPlayer != null && mediaPlayer.isUsingUMediaplayer();
    }
    
    

    /**
     * Always reports the error as handled; the external listener hears about it later, on the main
     * thread.
     */
    protected final boolean handleError(int what, int extra) {
        errorCount++;
        notifyError(what, extra);
        return true;
    }

    /**
     * Reached through message 4 on the player thread; the state becomes PAUSE even without a
     * proxy, but stays unchanged if pause throws.
     */
    private void internalPause() {
        Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer internalPause,mCurrentPlayer=" + mediaPlayer);
        try {
            TLogUtil.logPlayFlow("internalPause");
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }

            currentState = STATE.PAUSE;
        } catch (Exception e) {
            Logger.e(playerTag, e);
        }
    }

    /**
     * Runs synchronously on the player thread; dataSourceProcessor and videoInfo must already be
     * set.
     */
    private String resolveUrl() {
        return dataSourceProcessor.createPlaylist(videoInfo);
    }

    /**
     * Posts a generic MEDIA_ERROR_UNKNOWN with extra 1 for any exception thrown while preparing.
     */
    private void notifyPrepareError() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 1);
                }
            }
        });
    }

    private void markUPlayerRequired() {
        uplayerRequired = true;
    }

    public final boolean isUPlayerRequired() {
        return uplayerRequired;
    }

    /**
     * 6.准备播放
     */
    private void preparePlayer(String videoUrl) {
        // Runs on the player thread for message 6, with the playlist text built by internalGetUrl.
        TimeTrace.mark("preparePlayerStart");
        Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer preparePlayer");
        if (mPlayTimeTrack != null) {
            mPlayTimeTrack.onPreparePlayerStart();
        }
        // Only a new proxy gets listeners and one-time settings; a reused proxy keeps those from
        // its first prepare until internalRelease sets the field to null.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayerProxy(uplayerRequired);
            applyListeners(mediaPlayer);
            if (positionFrequency >= 100) {
                mediaPlayer.setPositionFrequency(String.valueOf(positionFrequency * 1000));
            }
            mediaPlayer.setPlayerTimeoutProperty(playerTimeoutProperties);
            mediaPlayer.setUseAliPlayer(true);
            // -1 leaves the pursue type unset; release() puts it back to -1.
            if (mPursueType!=-1) {
                mediaPlayer.setPursueVideoFrameType(mPursueType);
            }
            Logger.d(LogTag.TAG_PLAYER,"preparePlayer ---> buffertime_before_play :" + buffertime_before_play + " / buffertime_playing :" + buffertime_playing);
            // Live buffer times are applied only when both strings are non-empty; release() sets
            // them to empty.
            if (mediaPlayer != null && !TextUtils.isEmpty(buffertime_before_play) && !TextUtils.isEmpty(buffertime_playing)) {
                mediaPlayer.setLiveBufferProperty(buffertime_before_play, buffertime_playing);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setStremType(this.streamType);
            Logger.e(handlerTag, "preparePlayer, new a player, mCurrentPlayer=" + mediaPlayer);
        }
        
        // Property map, voice, DRM key and subtitles are applied on every prepare, including one
        // that reuses a proxy.
        mediaPlayer.setPropertyMap(propertyMap);
        mediaPlayer.enableVoice(voiceEnabled);
        if (videoInfo != null && videoInfo.getDrmKey() != null) {
            String drmEncrypt = videoInfo.getDrmKey();
            // 只记录是否有值，不输出密钥本身
            Logger.d("drm", "传给播放器内核层的drmEncrpt:" + !TextUtils.isEmpty(drmEncrypt));
            if (!TextUtils.isEmpty(drmEncrypt))
                mediaPlayer.setCopyright_key_client(drmEncrypt);
        }
        if (videoInfo != null && videoInfo.getSubtitleUrl() != null) {
            mediaPlayer.setFirstSubtitleUrl(videoInfo.getSubtitleUrl());
        }

        if (videoInfo != null && videoInfo.getSecondSubtitleUrl() != null) {
            mediaPlayer.setSecondSubtitleUrl(videoInfo.getSecondSubtitleUrl());
        }
        try {
            // An empty playlist posts error (1006, 28001) to the main thread and returns before
            // prepareAsync, so currentState stays PREPARE.
            if (TextUtils.isEmpty(videoUrl)) {
                Logger.e(playerTag, "设置播放地址--> null");
                TLogUtil.logPlayFlow("设置播放地址--> null");
                notifyError(1006, 28001);
                return;
            }
            // Turns CRLF line breaks into LF, so "a\r\nb" becomes "a\nb" before the text is logged
            // and handed to the proxy.
            videoUrl = videoUrl.replaceAll("\r\n", "\n");
            Logger.e(playerTag, "设置播放地址-->\n" + videoUrl);

            TLogUtil.logPlayFlow("设置播放地址-->" + videoUrl);

            // HLS, DRM and hardware-decode flags apply only when the UPlayer is not required.
            if (!uplayerRequired) {
                mediaPlayer.setHLS(hls);
                mediaPlayer.setDRM(drm);
                applyHardwareDecode();
                Logger.d(LogTag.TAG_PLAYER, "usingHardwareDecode:" + usingHardwareDecode);
            }

            Logger.d(LogTag.TAG_PLAYER,"preparePlayer ---> mPursueType :" + mPursueType);
            Logger.d(LogTag.TAG_PLAYER, "setMidADDataSource" + midADUrl);
           
            // The mid-ad source is set before the main data source, and prepareMidAD runs once
            // after prepareAsync, after which midADUrl is set to null.
            if (midADUrl != null) {
                setMidADDataSource(midADUrl);
            }
            mediaPlayer.setDataSource(videoUrl);
            
            // A cut mode of -1 leaves video render cutting off.
            if (cutParams!=null && cutParams.mode != -1) {
                mediaPlayer.setVideoRendCutMode(cutParams.mode, cutParams.start, cutParams.end);
            }

            if (laifengTSMode != -1) {
                mediaPlayer.setLaifengTSMode(laifengTSMode == 1);
            }
            if (mLoopPlay) {
                mediaPlayer.setIsLoopPlay(mLoopPlay);
            }
            applyPostAD();

            if (null != mPlayTimeTrack) {
                mPlayTimeTrack.onPreparePlayerDone();
            }
            // A surface is attached before prepareAsync, so the first frame has a target; a
            // missing surface is attached later by the surface callbacks.
            if (surface!=null) {
                synchronized (surfaceLock) {
                    if (this.surface != null && mediaPlayer != null && !mediaPlayer.isReleased()) {
                        mediaPlayer.setTextureViewSurface(this.surface);
                    }
                }
            }else if(surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            
            mediaPlayer.prepareAsync();
            if (mLoopPlay) {
                mediaPlayer.setIsLoopPlay(mLoopPlay);
            }
            if (midADUrl != null) {
                prepareMidAD();
                midADUrl = null;
            }
            // Only state is written here; currentState was already set to PREPARE by
            // internalStart.
            state = STATE.PREPARE;

            TimeTrace.mark("preparePlayerDone");
        } catch (Exception e) {
            Logger.e(playerTag, Log.getStackTraceString(e));
            TLogUtil.logPlayFlow("MEDIA_ERROR_UNKNOWN:" + Log.getStackTraceString(e));
            notifyPrepareError();
        }

        Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer preparePlayer done");
    }

	/**
	 * Skips when postADUrl is null or empty; release() sets it to empty, so a post ad is not
	 * carried over to the next video.
	 */
	private void applyPostAD() {
		if(TextUtils.isEmpty(postADUrl)) {
			return;
		}
        try {
			mediaPlayer.addPostADUrl(postADUrl,postADTime,postADCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void handlePlayerMessage(Message msg) {
		// Once internalRelease has quit the thread, any message still in flight is dropped here.
		if(threadStopped) {
			return;
		}
		// Message codes: 0 start, 1 heartbeat, 2 release, 3 seek (arg1 in ms), 4 pause, 5 stop, 6
		// prepare (obj is the playlist), 7 switch data source (obj is the URL), 8 fetch URL, 9
		// attach surface; other codes are ignored.
		switch (msg.what) {
		case 6:
			String url = (String)msg.obj;
			preparePlayer(url);
			break;
		case 3:
			internalSeekTo(msg.arg1);
			break;
		case 8:
			internalGetUrl();
			break;
		case 0:
			handleStartMessage();
			break;
		case 5:
			internalStop();
			break;
		case 1:
			heartbeat();
			break;
		case 9:
			internalPrepareSurface();
			break;
		case 4:
			internalPause();
			break;
		case 2:
			internalRelease();
			break;
		case 7:
			String switchDataSourceUrl = (String)msg.obj;
			switchDataSource(switchDataSourceUrl);
			break;
		}
	}

    /**
     * 3.获取内核解析过的url
     */
    private void internalGetUrl() {
    	// Reached through message 8 from internalStart.
    	Logger.e(playerTag, "BaseMediaPlayer internalGetUrl");
        String url = resolveUrl();
        if (handler != null) {
            // If a release (2) or stop (5) is already queued, no prepare is queued, so a proxy is
            // not configured only to be torn down.
            if (!handler.hasMessages(2) && !handler.hasMessages(5)) {
                handler.sendMessage(handler.obtainMessage(6, url));
            } else {
            	Logger.e(playerTag, "mHandler has release message, return");
            }
        }
    }

    /**
     * 1.心跳检测
     * 10次无缓冲提示切换视频清晰度，并重新loading；
     * 20次无缓冲，提示超时；
     */
    private void heartbeat() {
		// Runs every second on the player thread. Without progress, stallCount rises: from 10 a
		// quality-change hint fires each tick (except during PREPARE), and at 20 a timeout posts
		// and the loop ends until start() schedules message 1 again. For example, playback frozen
		// at 5000 ms posts loading-start for ticks 1 to 19, adds hints from tick 10, and times out
		// at tick 20.
		heartbeatCount++;

		if (videoInfo != null) {

			// The threshold depends only on hls and is recomputed each tick once videoInfo exists.
			if (hls) {
				heartbeatThreshold = 20;
			} else {
				heartbeatThreshold = 60;
			}
		}

		if (heartbeatCount >= heartbeatThreshold) {
			heartbeatCount = 0; // 重置为0,再来 

			if (playHeartListener != null) {
				if (hls) {
					playHeartListener.onPlayHeartHls();
				} else {
					playHeartListener.onPlayHeartNormal();
				}
			}
		}

		// When the UPlayer instance is used and useSystemPlayer is false, stall detection is
		// skipped and the heartbeat only reschedules itself.
		if (useSystemPlayer || !isUsingUPlayerInstance()) {
            // Paused playback is never counted as a stall: the count resets, and loading-end is
            // posted every second while paused.
            if (currentState == STATE.PAUSE || targetState == STATE.PAUSE) {
				stallCount = 0;
				notifyLoadingEnd();

				if (handler != null) {
					handler.sendEmptyMessageDelayed(1, 1000);
				}
				return;
			}

			try {
				// Position is sampled only in PLAY or SEEK_TO, so during PREPARE the sample stays
				// unchanged and each tick counts as a stall; a prepare lasting 20 s therefore
				// times out.
				if (currentState == STATE.PLAY || currentState == STATE.SEEK_TO) {
					position = getPositionSafe();
				}
			} catch (Exception exception) {
				Logger.e(playerTag, exception);
			}

			if (currentState == STATE.IDLE && handler != null) {
				handler.sendEmptyMessageDelayed(1, 1000);
				return;
			}

			if (currentState == STATE.IDLE || position <= lastPosition) {
				stallCount++;
				
				if (stallCount >= 10 && currentState != STATE.PREPARE) {
                    notifyVideoQualityChange();
				}

				if (stallCount >= 20) {
					notifyTimeOut();
					return;
				}

				if(stallCount > 0) {
					notifyLoadingStart();
				}

			} else {
				stallCount = 0;
				
				notifyLoadingEnd();
				
				if (currentState != STATE.SEEK_TO) {
					// Only forward progress of at most 2000 ms is reported: 10000 to 11000 is
					// reported, while 10000 to 15000 is not.
					if (position - lastPosition <= 2000 && currentPositionUpdateListener != null) {
						currentPositionUpdateListener.onCurrentPositionUpdate(position, 16);
					}
				}
			}

			lastPosition = position;
			if(handler != null) {
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		} else if (handler != null) {
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

    /**
     * Called directly on the player thread from the heartbeat, unlike onTimeOut, which is posted
     * to the main thread.
     */
    private void notifyVideoQualityChange() {

        if (timeoutListener != null) {
            timeoutListener.onNotifyChangeVideoQuality();
        }
    }

    @Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		Logger.d(playerTag, "surfaceChanged width:" + width + " height:" + height);
		// The latest holder replaces the stored one, so a holder that surfaceCreated skipped
		// because one was already set is still taken here.
		this.surfaceHolder = surfaceHolder;
	}

	/**
	 * surface创建后会调用这个方法
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		Logger.d(playerTag, "surfaceCreated:" + surfaceholder.getSurface());
		
		TLogUtil.logPlayFlow("BaseMediaPlayer surfaceCreated()");

        // Keeps an existing holder; only the first one seen is stored here.
        if (surfaceHolder == null) {
            surfaceHolder = surfaceholder;
        }

        // Attaches the display at once when a live proxy exists; failures are only logged.
        if (mediaPlayer != null && !mediaPlayer.isReleased()) {
            TLogUtil.logPlayFlow("BaseMediaPlayer surfaceCreated() setDisplay");
            try {
                mediaPlayer.setDisplay(surfaceHolder);
            } catch (Exception e) {
                Logger.e(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
            }
        }

	}

	/**
	 * surface销毁之前调用
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Logger.d(playerTag, "surfaceDestroyed");
		TLogUtil.logPlayFlow("BaseMediaPlayer surfaceDestroyed()");
		// Only drops the reference; nothing is sent to the proxy.
		surfaceHolder = null;
	}

    /**
     * The error reaches the external listener on the main thread with a null MediaPlayer.
     */
    private void notifyError(final int what, final int extra) {

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(null, what, extra);
                }
            }
        });
    }

    /**
     * 1.handler的消息处理
     */
    private void handleStartMessage() {
		// Message 0. Since active starts false and is cleared by stop() and release(), the first
		// start after any of them always goes through resetToIdle and a full prepare.
		if (!active) {
			resetToIdle();
			return;
		}

		// PAUSE and PREPARED can start at once; in PREPARE, SEEK_TO or PLAY the intent is only
		// recorded as PLAY.
		if (currentState == STATE.PAUSE || currentState == STATE.PREPARED) {
			internalStart();
		} else {
			targetState = STATE.PLAY;
		}
	}

    /**
     * Like the other listener setters passed to applyListeners, this takes effect only for a proxy
     * created afterwards.
     */
    public final void setSubtitleListener(OnSubtitleListener listener) {
    	subtitleListener = listener;
	}

	/**
	 * External listeners go straight to the proxy, except prepared, error, seek complete,
	 * real-video start, loading and position, which pass through the internal wrappers that filter
	 * by state. The fields are read once here, so a later setter reaches the proxy only after
	 * internalRelease and a new preparePlayer.
	 */
	private void applyListeners(MediaPlayerProxy mediaPlayer) {
		mediaPlayer.setOnPreparedListener(internalPreparedListener);
		mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
		mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnRealVideoCompletionListener(realVideoCompletionListener);
		mediaPlayer.setOnErrorListener(internalErrorListener);
		mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
		mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);
		mediaPlayer.setOnScreenShotFinishListener(mOnScreenShotFinishListener);
		mediaPlayer.setOnCombineVideoListener(combineVideoListener);
		mediaPlayer.setOnADPlayListener(adPlayListener);
		mediaPlayer.setOnPostADPlayListener(postADPlayListener);
		mediaPlayer.setOnMidADPlayListener(midADPlayListener);
		mediaPlayer.setOnNetworkErrorListener(networkErrorListener);
		mediaPlayer.setOnADCountListener(adCountListener);
		mediaPlayer.setOnNetworkSpeedListener(networkSpeedListener);
		mediaPlayer.setOnNetworkSpeedPerMinute(networkSpeedPerMinuteListener);
		mediaPlayer.setOnBufferPercentUpdateListener(bufferPercentUpdateListener);
		mediaPlayer.setOnIsInitialListener(mIsInitialListener);
		mediaPlayer.setOnRealVideoStartListener(internalRealVideoStartListener);
		mediaPlayer.setOnLodingStatusListener(internalLoadingListener);
		mediaPlayer.setmOnLodingStatusListenerNoTrack(loadingStatusListenerNoTrack);
		mediaPlayer.setOnCurrentPositionUpdateListener(internalPositionListener);
		mediaPlayer.setOnVideoIndexUpdateListener(mOnVideoIndexUpdateListener);
		mediaPlayer.setOnVideoCurrentIndexUpdateListener(mOnVideoCurrentIndexUpdateListener);
		mediaPlayer.setOnCdnSwitchListener(cdnSwitchListener);
		mediaPlayer.setOnVideoRealIpUpdateListener(videoRealIpUpdateListener);

		mediaPlayer.setOnTimeoutListener(timeoutListener);

		mediaPlayer.setOnPreLoadPlayListener(preLoadPlayListener);
		mediaPlayer.setOnHwDecodeErrorListener(hwDecodeErrorListener);
		mediaPlayer.setOnConnectDelayListener(connectDelayListener);
		mediaPlayer.setOnHttp302DelayListener(http302DelayListener);
		mediaPlayer.setOnQualityChangeListener(qualityChangeListener);
		mediaPlayer.setOnDropVideoFramesListener(dropVideoFramesListener);
		mediaPlayer.setOnInfoListener(infoListener);
		mediaPlayer.setmOnNativeShotDownListener(nativeShotDownListener);
		mediaPlayer.setOnCpuUsageListener(cpuUsageListener);
		mediaPlayer.setOnSliceUpdateListener(mOnSliceUpdateListener);
		mediaPlayer.setOnSubtitleListener(subtitleListener);
	}
	
	/**
	 * 调用播放
	 */
	private void internalStart() {

	    Logger.d(LogTag.TAG_TIME,"BaseMediaPlayer play");
		// Clearing pausePending means a prepare that completes after this call starts instead of
		// pausing.
		pausePending = false;

		if (currentState == STATE.PLAY) {
			return;
		}
		// Any state other than PREPARED, PAUSE and SEEK_TO (IDLE, STOP or PREPARE) takes the
		// prepare path and queues a URL fetch.
		if (currentState != STATE.PREPARED
				&& currentState != STATE.PAUSE
				&& currentState != STATE.SEEK_TO) {

			currentState = STATE.PREPARE;

			if (handler != null) {
				handler.sendEmptyMessage(8);
			}
		} else {
			currentState = STATE.PLAY;
			// The state is already PLAY when start throws; the failure reaches the error listener
			// as MEDIA_ERROR_UNKNOWN with extra 1.
			try {
                if (mediaPlayer != null) {
                    
                    Logger.d(LogTag.TAG_TIME,"BaseMediaPlayer player start");
                    TLogUtil.logPlayFlow("internalStart");
                    mediaPlayer.start();
                    TimeTrace.mark("BaseMediaPlayerStart");
                }
			} catch (Exception e) {
                notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 1);
			}
		}
	}

	public final void setPlayerTimeoutProperties(Map<Integer, String> map) {
	    playerTimeoutProperties = map;
	}

	/**
	 * Reads the proxy live, returns 0 if that throws, and falls back to the last heartbeat sample
	 * once the proxy is gone; release() resets that sample to 0.
	 */
	public final int getCurrentPosition() {
		try {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
		} catch (Exception e) {
			return 0;
		}

        return position;
	}
	
	/**
	 * Removing queued seeks keeps only the latest target: seeks to 10 s, 20 s and 30 s sent before
	 * the thread runs result in one seek to 30 s.
	 */
	public final void seekTo(int msec) {
		if(handler == null)
			return;
		
		handler.removeMessages(3);
		Message message = Message.obtain();
		message.what = 3;
		message.arg1 = msec;
		handler.sendMessage(message);

		// onSeek fires on the caller thread right after the message is queued, before the seek
		// itself runs.
		if(seekListener != null)
			seekListener.onSeek();
	}

	/**
	 * 暂停
	 */
	public final void pause() {
		Logger.d(LogTag.TAG_TIME, "BaseMediaPlayer send pause");
		// Set on the caller thread so a prepare that completes before message 4 is handled still
		// honours the pause.
		pausePending = true;

		if (handler != null) {
			handler.sendEmptyMessage(4);
		}
	}

    /**
     * Synchronized with internalRelease's locked sections and getDuration, so prepareLooper reads
     * released and cancelQuitLooper consistently.
     */
    public final synchronized void start() {

        Logger.d(LogTag.TAG_TIME,"BaseMediaPlayer start");
        prepareLooper();
        
        Logger.d(LogTag.TAG_TIME,"BaseMediaPlayer prepareLooper donehandler" + handler);
		if (handler != null) {
            handler.sendEmptyMessage(0);
            // Removing any queued heartbeat before scheduling a new one keeps a single
            // once-per-second chain.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000);
        }
	}

	/**
	 * stop时，会给handler发消息
	 */
	public final void stop() {
		// The state changes at once on the caller thread, so the internal wrappers start dropping
		// callbacks right away; the proxy is stopped but kept for the next prepare.
		active = false;
		currentState = STATE.STOP;
		seekPosition = 0;

		if (handler != null) {
			// Clears queued seeks, pauses and the heartbeat, so only the stop runs.
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessage(5);
		}
	}

    /**
     * 释放资源入口
     */
    public final void release() {
		// Fields are reset on the caller thread before the actual release runs on the player
		// thread; applyPlayFlags settings (uplayerRequired, mLoopPlay) are kept.
		Logger.e(playerTag + "-ReleaseCall", "BaseMediaPlayer, release, mHandler=" + handler);
		TLogUtil.logPlayFlow(new StringBuilder("BaseMediaPlayer release() mHandler:")
				.append(handler == null).toString());
		position = 0;
		lastPosition = 0;
		stallCount = 0;
		heartbeatCount = 0;
		seekPosition = 0;
		state = STATE.IDLE;
		currentState = STATE.IDLE;
		active = false;
		stallCount = 0;
		postADUrl = "";
		postADTime = 0;
		laifengTSMode = -1;
		mPursueType = -1;
		buffertime_before_play = "";
		buffertime_playing = "";
		try {
			if (handler != null) {
				// Clearing the queue first means pending prepares, seeks and heartbeats do not run
				// after the release.
				handler.removeCallbacksAndMessages(null);
				Logger.e(playerTag + "-ReleaseCall", "BaseMediaPlayer, send RELEASE message");
				handler.sendEmptyMessage(2);
			}
		}catch (Exception e){
			TLogUtil.logPlayFlow("BaseMediaPlayer release() error "
					+ PlayerUtil.getStackTraceString(e));
		}

		Logger.e(playerTag + "-ReleaseCall", "BaseMediaPlayer, release finished");
	}


    public final void setViewSize(int viewWidth, int viewHeight) {
		this.viewHeight = viewHeight;
		this.viewWidth = viewWidth;
	}

	/**
	 * 获取播放总时间
	 */
	public final synchronized int getDuration() {
        // Falls back to the duration from videoInfo while there is no proxy or a release is under
        // way, and returns 0 if the proxy throws IllegalStateException.
        if (mediaPlayer == null || released) {
			if(videoInfo != null){
				return videoInfo.getDurationMs();
			}
			return 0;
		}

		int ret = 0;
		try {
			ret = mediaPlayer.getDuration();
		} catch (IllegalStateException e) {
			Logger.e(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
		}
		return ret;
	}

    public final void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

    public final void setRealVideoCompletionListener(OnRealVideoCompletionListener listener) {
        realVideoCompletionListener = listener;
    }

    public final void setBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		bufferingUpdateListener = listener;
	}
	
	/**
	 * 滑动事件被处理完成，这个回调有可能是因为播放中seekTo设置成功
	 */
	public final void setSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		this.seekCompleteListener = listener;
	}

	/**
	 * 在MediaPlayer entity成功绑定之后，调用这个回调
	 */
	public final void setPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}

	public final void setVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
		videoSizeChangedListener = listener;
	}

	/**
	 * Every error path here posts to the main thread, so this listener always runs there, usually
	 * with a null MediaPlayer.
	 */
	public final void setErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}
	
	/**
	 * Invoked from the heartbeat on the player thread, not posted to the main thread.
	 */
	public final void setPlayHeartListener(OnPlayHeartListener listener) {
		playHeartListener = listener;
	}

    /**
     * Called from proxy callbacks through internalPositionListener and from the heartbeat on the
     * player thread, with 16 as the second argument.
     */
    public final void setCurrentPositionUpdateListener(OnCurrentPositionUpdateListener listener) {
        currentPositionUpdateListener = listener;
    }

    /**
     * Besides being passed to the proxy, the heartbeat uses it: onNotifyChangeVideoQuality on the
     * player thread and onTimeOut on the main thread.
     */
    public final void setTimeoutListener(OnTimeoutListener mTimeoutListener) {
        timeoutListener = mTimeoutListener;
    }

    public final void setPreLoadPlayListener(OnPreLoadPlayListener preLoadPlayListener) {
        this.preLoadPlayListener = preLoadPlayListener;
	}

	private void notifyLoadingEnd() {
		// Posted on each paused tick and each advancing tick, so listeners see repeated end
		// events.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (loadingStatusListener != null) {
					loadingStatusListener.onEndLoading(null);
				}
			}
		});
	}

	private void notifyLoadingStart() {
		// Posted on every stalled heartbeat tick, so listeners see repeated start events while the
		// player stays stuck.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (loadingStatusListener != null) {
					loadingStatusListener.onStartLoading();
				}
			}
		});
	}

    private void notifyTimeOut() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (timeoutListener != null) {
                    timeoutListener.onTimeOut();
                }
            }
        });
    }

	/**
	 * Reuses the looper when a release is pending or running. It sets cancelQuitLooper so that
	 * internalRelease frees the player but keeps the thread alive. Only when both are true can
	 * the queued release message still be dropped. Otherwise, and only while threadStopped, a
	 * fresh HandlerThread and handler are built.
	 */
	private void prepareLooper() {
		// Case traced: release() then start() before the thread runs finds message 2 queued and
		// released false, so message 2 stays queued; internalRelease frees the proxy and keeps the
		// thread, and the start message that follows rebuilds playback from IDLE.
		boolean hasReleaseMessage = handler != null && handler.hasMessages(2);
		Logger.d(handlerTag, "prepareLooper 1" + released + " hasmessage" + hasReleaseMessage);
		if (hasReleaseMessage || released) {
			Logger.d(handlerTag, "prepareLooper cancelQuitLooper");
			cancelQuitLooper = true;
			if (hasReleaseMessage && released) {
				Logger.d(handlerTag, "prepareLooper 1");
				handler.removeMessages(2);
			}
		} else if (threadStopped) {
            Logger.d(handlerTag, "prepareLooper 2");
            threadStopped = false;

            // Each fresh thread gets a new Looper; the old one was quit by internalRelease.
            playerThread = new HandlerThread("PlayerThread");
            playerThread.start();
            
            Logger.d(handlerTag, "prepareLooper 3");
			handler = new Handler(playerThread.getLooper()) {

				@Override
				public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
					Logger.d(handlerTag, "sendMessage, msg.what=" + msg.what);
					return super.sendMessageAtTime(msg, uptimeMillis);
				}

				@Override
				public void handleMessage(Message msg) {
					handlePlayerMessage(msg);
				}
			};

		}
	}

    private void internalStop() {
        // Reached through message 5; the preload data source is closed before the proxy is
        // stopped, and the proxy is kept.
        Logger.d(handlerTag,"internalStop, cancelQuitLooper:" + cancelQuitLooper);
        TLogUtil.logPlayFlow(new StringBuilder("BaseMediaPlayer internalStop() mCurrentPlayer:").append(mediaPlayer == null).toString());
        if (mediaPlayer != null && preloadDataSourceId != -1) {
            Logger.d(playerTag, "closePreloadDataSource:" + preloadDataSourceId);
            mediaPlayer.closePreloadDataSource(preloadDataSourceId);
            preloadDataSourceId = -1;
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            TLogUtil.logPlayFlow("BaseMediaPlayer internalStop() error:"
                    + PlayerUtil.getStackTraceString(e));
            Logger.e(playerTag, e);
        }

    }

	private void internalRelease() {
		// Reached through message 2 on the player thread.
		Logger.e(handlerTag + "-ReleaseCall","BaseMediaPlayer, internalRelease, cancelQuitLooper:" + cancelQuitLooper);
		TLogUtil.logPlayFlow(new StringBuilder(
				"BaseMediaPlayer internalRelease() mCurrentPlayer:").append(
				mediaPlayer == null).toString());
		// Set under the same lock as start(), so a prepareLooper running concurrently sees the
		// release as under way.
		synchronized (this) {
			released = true;
		}
		Logger.e(handlerTag + "-ReleaseCall", "BaseMediaPlayer, internalRelease, mCurrentPlayer=" + mediaPlayer);
		if (mediaPlayer != null && preloadDataSourceId != -1) {
			Logger.e(playerTag, "closePreloadDataSource:" + preloadDataSourceId);
			mediaPlayer.closePreloadDataSource(preloadDataSourceId);
			preloadDataSourceId = -1;
		}
		try {
			if (mediaPlayer != null) {
				Logger.e(handlerTag + "-ReleaseCall", "BaseMediaPlayer, internalRelease, 2");
				mediaPlayer.release();
				Logger.e(handlerTag + "-ReleaseCall", "BaseMediaPlayer, internalRelease, 3");
				// With the field set to null, the next preparePlayer builds a new proxy with the
				// current listeners.
				mediaPlayer = null;
			}
		}catch (Exception e){
			TLogUtil.logPlayFlow("BaseMediaPlayer internalRelease() error:"
					+ PlayerUtil.getStackTraceString(e));
			Logger.e(handlerTag + "-ReleaseCall", e);
		}

        synchronized (this) {
            Logger.e(handlerTag + "-ReleaseCall","BaseMediaPlayer, internalRelease, 4");
            // A start() arrived after release(), so the thread must survive. Both flags are reset
            // so that the next release behaves normally.
            if (cancelQuitLooper) {
                Logger.e(handlerTag + "-ReleaseCall","internalRelease, cancelQuitLooper is true, return");
                cancelQuitLooper = false;
                released = false;
                return;
            }
            Logger.e(handlerTag + "-ReleaseCall","BaseMediaPlayer, internalRelease, 5");
            threadStopped = true;
            // After quit, the queued messages are never handled. The threadStopped check in
            // handlePlayerMessage also blocks anything already in flight.
            playerThread.quit();

            Logger.e(handlerTag + "-ReleaseCall","BaseMediaPlayer, internalRelease, 6");
			// Removes messages left on this handler; a start() arriving later finds threadStopped
			// true and builds a new thread and handler.
			handler.removeCallbacksAndMessages(null);
            Logger.e(handlerTag + "-ReleaseCall","BaseMediaPlayer, internalRelease, 7");
            // Cleared under the lock, so getDuration and prepareLooper stop treating a release as
            // under way.
            released = false;
        }
        Logger.e(handlerTag + "-ReleaseCall","BaseMediaPlayer, internalRelease finished, mCurrentPlayer=" + mediaPlayer);
    }

	public final void setScreenShotFinishListener(OnScreenShotFinishListener l) {
		mOnScreenShotFinishListener = l;
	}

	public final void setCombineVideoListener(OnCombineVideoListener combineVideoListener) {
		this.combineVideoListener = combineVideoListener;
	}

	public final void setADPlayListener(OnADPlayListener listener) {
		adPlayListener = listener;
	}
	
	public final void setPostADPlayListener(OnPostADPlayListener l) {
		postADPlayListener = l;
	}

	public final void setMidADPlayListener(OnMidADPlayListener listener) {
		midADPlayListener = listener;
	}
	private OnNetworkErrorListener networkErrorListener;
	public final void setNetworkErrorListener(OnNetworkErrorListener l){
        networkErrorListener = l;
	}
	
    private OnLoadingStatusListener loadingStatusListener;
    private OnLoadingStatusListenerNoTrack loadingStatusListenerNoTrack;
    
    public final void setLoadingStatusListener(OnLoadingStatusListener l) {
        loadingStatusListener = l;
	}

    public final void setLoadingStatusListenerNoTrack(OnLoadingStatusListenerNoTrack l) {
        loadingStatusListenerNoTrack = l;
	}

    public final void setADCountListener(final OnADCountListener listener) {
        adCountListener = listener;
    }

	public final void setNetworkSpeedListener(OnNetworkSpeedListener l) {
		networkSpeedListener = l;
	}	
	public final void setNetworkSpeedPerMinuteListener(OnNetworkSpeedPerMinute l) {
		networkSpeedPerMinuteListener = l;
	}

	private OnIsInitialListener mIsInitialListener;
	public final void setIsInitialListener(OnIsInitialListener l) {
		mIsInitialListener = l;
	}
	
	public final void setRealVideoStartListener(OnRealVideoStartListener realVideoStartListener) {
		this.realVideoStartListener = realVideoStartListener;
	}

	public final void setSliceUpdateListener(OnSliceUpdateListener sliceUpdateListener) {
		mOnSliceUpdateListener = sliceUpdateListener;
	}

	public final void setVideoIndexUpdateListener(final OnVideoIndexUpdateListener listener) {
		mOnVideoIndexUpdateListener = listener;
	}

	public final void setVideoCurrentIndexUpdateListener(final OnVideoCurrentIndexUpdateListener listener) {
		mOnVideoCurrentIndexUpdateListener = listener;
	}

	public final void setVideoRealIpUpdateListener(final OnVideoRealIpUpdateListener l) {
		videoRealIpUpdateListener = l;
	}

	public final void setInfoListener(OnInfoListener l) {
		infoListener = l;
	}

	public final void setCdnSwitchListener(OnCdnSwitchListener cdnSwitchListener) {
		this.cdnSwitchListener = cdnSwitchListener;
	}

	public final void setConnectDelayListener(OnConnectDelayListener connectDelayListener) {
		this.connectDelayListener = connectDelayListener;
	}

	public final void setHttp302DelayListener(OnHttp302DelayListener http302DelayListener) {
		this.http302DelayListener = http302DelayListener;
	}

	public final void setQualityChangeListener(OnQualityChangeListener listener) {
		this.qualityChangeListener = listener;
	}


	public final void setDropVideoFramesListener(OnDropVideoFramesListener listener) {
		this.dropVideoFramesListener= listener;
	}

	public final void setCpuUsageListener(OnCpuUsageListener listener) {
		this.cpuUsageListener= listener;
	}

	
    /**
     * Calls the proxy directly on the caller thread instead of through the handler; exceptions are
     * only logged.
     */
    public final void setVideoOrientation(int orientation) {

        try {
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setVideoOrientation(orientation);

        } catch (Exception e) {
            Logger.e(playerTag, Log.getStackTraceString(e));
        }
    }

    /**
     * Before a proxy exists, this reports whether the UPlayer is supported at all.
     */
    public final boolean isUsingUPlayer() {
        if (mediaPlayer != null) {
            return mediaPlayer.isUsingUMediaplayer();
        }
        
        return MediaPlayerProxy.isUplayerSupported();
    }
    
    /**
     * A mode of -1 leaves preparePlayer from applying video render cutting.
     */
    CutParams cutParams = new CutParams();

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    private static final class CutParams {
        int mode = -1;
        float start, end;
    }

    /**
     * Called from preparePlayer before the main data source; a missing proxy or an exception is
     * only logged.
     */
    private void setMidADDataSource(String url) {
        try {
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setMidADDataSource(url);

        } catch (Exception e) {
            Logger.e(playerTag, Log.getStackTraceString(e));
        }
    }

    private void prepareMidAD() {

        try {
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.prepareMidAD();

        } catch (Exception e) {
            Logger.e(playerTag, Log.getStackTraceString(e));
        }

    }

    /**
     * Reached through message 7; hardware decode is recomputed for the current videoInfo before
     * the switch, and the state is left unchanged.
     */
    private void switchDataSource(String url) {

        try {
            if (mediaPlayer == null) {
                return;
            }
            
            applyHardwareDecode();

            mediaPlayer.switchDataSource(url);

        } catch (Exception e) {
            Logger.e(playerTag, Log.getStackTraceString(e));
        }
    }

    /**
     * True only with a proxy and a state of PLAY, PAUSE, PREPARED or SEEK_TO; a null currentState
     * also counts as active.
     */
    public final boolean isActive() {
        return mediaPlayer != null 
                && (currentState != STATE.PREPARE 
                && currentState != STATE.IDLE 
                && currentState != STATE.STOP);
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    protected static enum STATE {
        PLAY, PAUSE, PREPARE, PREPARED, SEEK_TO, STOP, IDLE;
    }

    /**
     * Both stream statistics return 0 when there is no proxy.
     */
    public final double getAvgBitrate() {
        return mediaPlayer != null ? mediaPlayer.getAvgVideoBitrate() : 0;
    }

    public final double getVideoFrameRate() {
        return mediaPlayer != null ? mediaPlayer.getVideoFrameRate() : 0;
    }

    /**
     * Posted as a Runnable, so it runs in order with queued messages; it is dropped if no handler
     * exists yet, and an IllegalStateException from the proxy is only logged.
     */
    public final void switchPlayerMode(final int mode, final int index) {
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.switchPlayerMode(mode, index);
                    }
                } catch (IllegalStateException e) {
                    Logger.d(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
                }
            }
        });

    }

    /**
     * Live buffer times, applied in preparePlayer only when both are non-empty; release() sets
     * both to empty.
     */
    private String buffertime_before_play = "";
    private String buffertime_playing = "";

    /**
     * Same posting rules as switchPlayerMode; the speed is not stored, so a proxy created later
     * starts without it.
     */
    public final void setPlaySpeed(final double speed) {
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setPlaySpeed(speed);
                    }
                } catch (IllegalStateException e) {
                    Logger.d(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
                }
            }
        });

    }
    
    public final void setVoiceEnabled(final int enabled) {
        // Stored before the handler check, so the value reaches the next preparePlayer even when
        // no thread exists yet.
        voiceEnabled = enabled;
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.enableVoice(enabled);
                    }
                } catch (IllegalStateException e) {
                    Logger.e(playerTag, Log.getStackTraceString(e));
                }
            }
        });
    }

    public final int getVoiceEnabled() {
        return voiceEnabled;
    }

    /**
     * Must be set before surface texture callbacks and hardware-decode checks, since both
     * dereference it.
     */
    public final void setPlayerConfig(PlayerConfig config) {
        mPlayerConfig = config;
    }

    /**
     * All five conditions must hold: a secure config, non-RTMP, not streaming-only, not disabled
     * and no UPlayer required; for example, applyPlayFlags(1) alone turns it off.
     */
    private boolean shouldUseHardwareDecode() {
        if (videoInfo == null) {
            return false;
        }
        
        return mPlayerConfig.isSecure() 
        		&& !videoInfo.isRtmp() 
        		&& !disableHardwareDecode
        		&& !uplayerRequired
        		&& !videoInfo.isStreamingOnly();
    }
    
    private void applyHardwareDecode() {
        // The result goes both to the proxy and to videoInfo, so other code reading videoInfo sees
        // the same choice.
        usingHardwareDecode = shouldUseHardwareDecode();
        if (mediaPlayer != null) {
            mediaPlayer.setHardwareDecode(usingHardwareDecode);
        }
        if (videoInfo != null) {
            videoInfo.setHardwareDecode(usingHardwareDecode);
        }
    }

    /**
     * Calls the proxy directly on the caller thread; nothing happens without a proxy.
     */
    public final void playPostAD() {
        
        if (mediaPlayer != null) {
            mediaPlayer.playPostAD();
        }
    }

    private void enableLoopPlay() {
        mLoopPlay = true;
    }

    // 1: 需要UPlayer；3: 循环播放；2: 两者都需要
    public final void applyPlayFlags(int playMode) {
        
        // Other values are ignored; these flags are only ever set here, and release() does not
        // clear them.
        if (playMode == 1) {
            markUPlayerRequired();
        } else if (playMode == 3) {
            enableLoopPlay();
        } else if (playMode == 2) {
            markUPlayerRequired();
            enableLoopPlay();
        }
        
    }

	/**
	 * -1 leaves the mode unset; 1 passes true to the proxy and any other value passes false;
	 * release() puts it back to -1.
	 */
	private int laifengTSMode = -1;
	private int mPursueType = -1;

	@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
	public interface OnPlayHeartListener {
		void onPlayHeartNormal();
		void onPlayHeartHls();
	}
	
}
