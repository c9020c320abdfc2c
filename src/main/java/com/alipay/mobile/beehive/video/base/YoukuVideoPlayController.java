/*
 * Adapts a YoukuVideoPlayView to the BasePlayerProxy control interface. notifyInited turns a
 * VideoConfig into a video Bundle and a config Bundle for the view and registers this controller
 * as the view's listener. The notify* methods then drive the view, update the superclass state and
 * post PlayerEvents. The view's callbacks come back through the on* methods, which forward them to
 * stateInfoListener, reportEvent and the event bus. Three fields are shared between these paths:
 * muted, bufferingState and videoInfo.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.view.YoukuVideoPlayView;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.youku.playerservice.data.SdkVideoInfo;

/**
 * 优酷视频播放控制器
 * @ClassName: YoukuVideoPlayController
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class YoukuVideoPlayController extends BasePlayerProxy implements YoukuVideoPlayView.OnCompletionListener,
		YoukuVideoPlayView.OnInfoListener,
		YoukuVideoPlayView.OnPlayErrorListener,
		YoukuVideoPlayView.OnPreparedListener,
		YoukuVideoPlayView.OnProgressUpdateListener,
		YoukuVideoPlayView.OnSeekCompleteListener,
		YoukuVideoPlayView.OnStatisticsListener,
		YoukuVideoPlayView.OnUpsInfoListener, YoukuVideoPlayView.OnVideoFileSizeChangedListener,
		YoukuVideoPlayView.OnVideoSizeChangedListener {
	private static final String TAG = "YoukuVideoPlayController";
	/**
	 * Given in the constructor; setEventBus is the one method that checks it for null, and every
	 * other method dereferences it directly.
	 */
	private YoukuVideoPlayView playView;
	/**
	 * Buffering state
	 */
	private volatile int bufferingState;
	/**
	 * Holds the last SdkVideoInfo passed to onUpsInfo and is attached as data to bus events.
	 * notifyInited resets it, so events after a reconfiguration carry null until the next
	 * onUpsInfo.
	 */
	private SdkVideoInfo videoInfo;

	public YoukuVideoPlayController(YoukuVideoPlayView playView) {
		this.playView = playView;
	}

	@Override
	public final boolean hasValidVideoId() {
		// Returns false whatever videoId is configured.
		return false;
	}

	@Override
	public final void notifyInited(VideoConfig config) {
		// A null config is ignored and the previous config stays in place.
		if (config == null) {
			return;
		}
		int playerState = getState();
		// While getState() is 2 or 3, the new config is refused and only logged; the caller must
		// stop the player first.
		if (playerState == 2 || playerState == 3) {
			LogUtils.logError(TAG, "setVideoConfigure, player state is "
					+ PlayerState.getStateName(playerState) + ", please stop player and setVideoConfigure");
			return;
		}

		this.config = config;
		videoInfo = null;
		// set properties
		playView.setKeepScreenOn(this.config.keepScreenOn);
		playView.setLooping(this.config.isLooping);
		// Registers this controller for all ten view callbacks, so later view events arrive at the
		// on* methods below.
		playView.setOnPreparedListener(this);
		playView.setOnCompletionListener(this);
		playView.setOnErrorListener(this);
		playView.setOnProgressUpateListener(this);
		playView.setOnInfoListener(this);
		playView.setOnSeekCompleteListener(this);
		playView.setOnVideoSizeChangedListener(this);
		playView.setUpsListener(this);
		playView.setOnVideoFileSizeChangedListener(this);
		playView.setOnStatisticsListener(this);
		playView.setVideoRotation(this.config.videoRotation);
		if (this.config.needCenterCrop) {
			playView.setCenterCropped();
		} else {
			playView.setAutoFitCenter();
		}
		// The mute flag is stored here and only applied in onPrepared, because the view is muted
		// when it becomes prepared and not at config time.
		muted = this.config.isMuteWhenPlaying;

		// An empty videoId skips all view setup and takes the error branch at the end.
		if (!TextUtils.isEmpty(this.config.videoId)) {
			final String videoId = this.config.videoId;
			// player configuration
			Bundle configParams = new Bundle();
			configParams.putString("appId", appId);
			configParams.putString("appVersion", appKey);

			// video parameters
			Bundle videoParams = new Bundle();
			videoParams.putString("videoId", videoId);
			// The ccode is picked here: NBVideoPlayerComponent gets one of two fixed values
			// depending on appId, and any other business gets config.youkuCCode. A non-empty ccode
			// in extraInfo later overrides either choice.
			if ("NBVideoPlayerComponent".equals(this.config.businessId)) {
				if ("YOUR_APP_ID".equals(appId)) {
					videoParams.putString("ccode", "YOUR_APP_CCODE");
				} else {
					videoParams.putString("ccode", "YOUR_DEFAULT_CCODE");
				}
			} else {
				videoParams.putString("ccode", this.config.youkuCCode);
			}
			if (videoId.startsWith("http") || videoId.startsWith("rtmp") || videoId.startsWith("/")) {
				videoParams.putString("videoId", "XMTMyMDg3MjAyNA");
				videoParams.putBoolean("isDirectly", true);
				videoParams.putString("directlyUrl", videoId);
			}
			// This isLive flag does not survive when extraInfo is present, because the "live" key
			// read below replaces it, and it becomes false when that key is absent.
			if (this.config.playMode != null && "live".equals(this.config.playMode)) {
				videoParams.putBoolean("isLive", true);
			}
			
			// Any exception while reading extraInfo is logged and the remaining keys are skipped.
			// Values already put into the bundles stay there.
			if (this.config.extraInfo != null) {
				try {
					JSONObject json = this.config.extraInfo;
					String ptoken = json.getString("ptoken");
					String stoken = json.getString("stoken");
					String upsUrl = json.getString("upsUrl");
					String ccode = json.getString("ccode");
					// getIntValue returns 0 for a missing key, so "definition" is always written
					// whenever extraInfo exists.
					videoParams.putInt("definition", json.getIntValue("definition"));
					int srcType = json.getIntValue("srcType");
					if (!TextUtils.isEmpty(ptoken)) {
						videoParams.putString("ptoken", ptoken);
					}
					if (!TextUtils.isEmpty(stoken)) {
						videoParams.putString("stoken", stoken);
					}
					// srcType 1 makes the same id also serve as showId.
					if (1 == srcType) {
						videoParams.putString("showId", videoId);
					}
					if (!TextUtils.isEmpty(ccode)) {
						LogUtils.logWarn(TAG, "setVideoConfig, get ccode from extra, ccode=" + ccode);
						videoParams.putString("ccode", ccode);
					}
					videoParams.putBoolean("isLive", json.getBooleanValue("live"));
					boolean authorized = json.getBooleanValue("isAuthrorized");
					// needInfo is requested only when extraInfo marks the user as authorized and
					// appId equals the fixed value.
					if (authorized && "YOUR_APP_ID".equals(appId)) {
						configParams.putBoolean("needInfo", true);
					}
					if (!TextUtils.isEmpty(upsUrl)) {
						configParams.putString("ups_domain", upsUrl);
					}
				} catch (Exception e) {
					LogUtils.logException(TAG, e);
				}
			}
			
			// Both bundles reach the view before the thumbnail load and before the superclass is
			// told that initialisation is done.
			playView.setVideoParams(videoParams);
			playView.setConfigParams(configParams);
			// set video thumb
			if (this.config.needThumbnail && !TextUtils.isEmpty(this.config.videoId) && !TextUtils.isEmpty(this.config.businessId)) {
				APImageDownLoadCallback callback = new APImageDownLoadCallback() {
					@Override
					public final void onProcess(String localId, int percent) {
					}

					@Override
					public final void onSucc(APImageDownloadRsp rsp) {
						LogUtils.logDebug(TAG, "loadVideoThumb success, resp=" + rsp);
					}

					@Override
					public final void onError(APImageDownloadRsp rsp, Exception exp) {
						LogUtils.logWarn(TAG, "loadVideoThumb error, resp=" + rsp);
					}
				};
				getVideoService().loadVideoThumb(this.config.videoId, playView, null, callback, this.config.businessId);
			}
		} else {
			LogUtils.logError(TAG, "setConfigure, has not set VideoParams or videoId");
			// With the transparent effect the view is hidden. VdsAgent is told about the same
			// visibility change.
			if (this.config.videoEffect == VideoConfig.EFFECT_TRANSPARENT) {
				playView.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(playView, View.GONE);
			}
			// The invalid-id error goes through the same state -1 used by onError. Returning here
			// means super.notifyInited is never reached for an empty id.
			checkState(-1);
			if (stateInfoListener != null) {
				stateInfoListener.onError(-1, "Invalid videoId", null, false);
			}
			return;
		}

		// The superclass is initialised only after the view has been fully configured.
		super.notifyInited(config);
	}

	@Override
	public final void setEventBus(BeeEventBus bus) {
		super.setEventBus(bus);
		if (playView != null) {
			playView.setEventBus(bus);
		}
	}

	@Override
	public final void notifyPlaying() {
		LogUtils.logDebug(TAG, "startPlay");
		// A second play call while playing does nothing. When paused, the view resumes without
		// onPlayStart or postBufferingStart; those run only on a fresh start.
		if (isPlaying()) {
			return;
		}
		if (isPaused()) {
			LogUtils.logDebug(TAG, "startPlay, call resume");
			playView.resume();
            super.notifyPlaying();
            postOnMainThread(new PlayerEvent("beebus://playerinfo/player_playing"));
			return;
		}
		LogUtils.logDebug(TAG, "startPlay, call start");
		if (reportEvent != null) {
			reportEvent.onPlayStart();
		}
		// Order on a fresh start: report onPlayStart, start the view, update the superclass state,
		// post player_playing, then postBufferingStart.
		playView.start();
        super.notifyPlaying();
        postOnMainThread(new PlayerEvent("beebus://playerinfo/player_playing"));
		playView.postBufferingStart();

	}

	@Override
	public final void notifyPlaying(int startPosition) {
		LogUtils.logDebug(TAG, "startPlay from " + startPosition + " ms");
		if (isPlaying()) {
			return;
		}
		// On resume, startPosition is not used; the position only takes effect through
		// start(startPosition) on a fresh start.
		if (isPaused()) {
			LogUtils.logDebug(TAG, "startPlay from " + startPosition + " ms, call resume");
			playView.resume();
            super.notifyPlaying();
            postOnMainThread(new PlayerEvent("beebus://playerinfo/player_playing"));
			return;
		}
		LogUtils.logDebug(TAG, "startPlay from " + startPosition + " ms, call start(ms)");
		if (reportEvent != null) {
			reportEvent.onPlayStart();
		}
		playView.start(startPosition);
        super.notifyPlaying();
        postOnMainThread(new PlayerEvent("beebus://playerinfo/player_playing"));
		playView.postBufferingStart();
	}

	@Override
	public final void notifyPaused() {
		LogUtils.logDebug(TAG, "pausePlay");
		// Pausing twice is allowed; the repeat is logged and the view is paused again.
		if (isPaused()) {
			LogUtils.logDebug(TAG, "pausePlay, has already called pause, call pause again!");
		}
		playView.pause();
        super.notifyPaused();
        postOnMainThread(new PlayerEvent("beebus://playerinfo/player_paused"));
	}

	@Override
	public final void notifySeekStart(long position) {
		LogUtils.logDebug(TAG, "seekTo, " + position);
        // The superclass records the seek before the view performs it.
        super.notifySeekStart(position);
		playView.seekTo(position);
	}

	@Override
	public final void notifyStopped(boolean clearUi) {
		LogUtils.logDebug("YoukuVideoPlayController-ReleaseCall", "stopPlay, this=" + this);
		playView.stop();
		// The state is read before super.notifyStopped, so player_stopped is posted only when the
		// state was not already 4. A repeated stop posts no second event.
		boolean wasStopped = getState() == 4;
		super.notifyStopped(clearUi);
		if (!wasStopped) {
			postOnMainThread(new PlayerEvent("beebus://playerinfo/player_stopped"));
		}
		LogUtils.logDebug("YoukuVideoPlayController-ReleaseCall", "stopPlay finished, this=" + this);
	}

	@Override
	public final void notifyReleased() {
		LogUtils.logDebug("YoukuVideoPlayController-ReleaseCall", "releasePlayer, this=" + this);
		// The view is released first, then six of its listeners are cleared, and the superclass
		// release comes last.
		playView.release();
		playView.setOnPreparedListener(null);
		playView.setOnCompletionListener(null);
		playView.setOnErrorListener(null);
		playView.setOnProgressUpateListener(null);
		playView.setOnInfoListener(null);
		playView.setOnSeekCompleteListener(null);

		super.notifyReleased();
		LogUtils.logDebug("YoukuVideoPlayController-ReleaseCall", "releasePlayer finished, this=" + this);
	}

	@Override
	public final void setPlaybackRate(float speed) {
		// clamp the rate to [0.5, 2.0]
		if (speed < 0.5F) {
			speed = 0.5F;
		} else if (speed > 2.0F) {
			speed = 2.0F;
		}
		LogUtils.logDebug(TAG, "setPlayRate, rate=" + speed);
		playView.setPlaySpeed(speed);
	}

	@Override
	public final void setMuted(boolean isMute) {
		// The mute flag is kept as well, so a later onPrepared reapplies the same value.
		muted = isMute;
		playView.setMute(isMute);
	}

	@Override
	public final void setSource(String videoId) {
		LogUtils.logDebug(TAG, "loadVideoThumb, videoId=" + videoId);
		// An empty id falls back to config.videoId. this.config must therefore be non-null here,
		// since businessId is read from it as well.
		if (TextUtils.isEmpty(videoId)) {
			videoId = this.config.videoId;
		}
		APImageDownLoadCallback callback = new APImageDownLoadCallback() {
			@Override
			public final void onProcess(String localId, int percent) {
			}

			@Override
			public final void onSucc(APImageDownloadRsp rsp) {
				LogUtils.logDebug(TAG, "loadVideoThumb success, resp=" + rsp);
			}

			@Override
			public final void onError(APImageDownloadRsp rsp, Exception exp) {
				LogUtils.logError(TAG, "loadVideoThumb error, resp=" + rsp);
			}
		};
		getVideoService().loadVideoThumb(videoId, playView, null, callback, this.config.businessId);
	}
	
	@Override
	public final boolean isBuffering() {
		// bufferingState starts at 0, becomes 10 on buffering start and 11 on buffering end, so
		// this is true only between those two events.
		return bufferingState == 10;
	}

	@Override
	public final boolean isPlayable(String videoId) {
		// Answers from the video service's isVideoAvailable check for the id.
		boolean isInLocal = getVideoService().isVideoAvailable(videoId);
		LogUtils.logDebug(TAG, "isVideoInLoacl, videoId=" + videoId + ", isInLocal=" + isInLocal);
		return isInLocal;
	}

	@Override
	public final long getCurrentPosition() {
		return playView.getCurrentPosition();
	}

	@Override
	public final void setTouchListener(View.OnTouchListener listener) {
		// A null listener is ignored, and any touch listener already set stays on the view.
		if (null != listener)
			playView.setOnTouchListener(listener);
	}

	@Override
	public final Point getVideoSize() {
		// Returns the view's on-screen width and height, not the frame size reported through
		// onVideoSizeChanged.
		int videoWidth = playView.getWidth();
		int videoHeight = playView.getHeight();
		return new Point(videoWidth, videoHeight);
	}

	@Override
	public final double getBitrate() {
		return playView.getAvgVideoBps();
	}

	@Override
	public final double getVideoFps() {
		return playView.getVideoFps();
	}
	
	@Override
	public final void onCompletion(Bundle extra) {
		LogUtils.logDebug(TAG, "onCompletion");
		if (stateInfoListener != null) {
			stateInfoListener.onCompletion(extra);
		}
		// extra is read without a null check. A missing "isLopping" key counts as not looping, so
		// the player moves to state 4 and posts player_stopped.
		boolean isLooping = extra.getBoolean("isLopping", false);
		if (!isLooping) {
			checkState(4);
			postOnMainThread(new PlayerEvent("beebus://playerinfo/player_stopped"));
			if (stateInfoListener != null) {
				stateInfoListener.onStopped();
			}
		}
	}

	@Override
	public final boolean onInfo(int event, String msg, Bundle extra) {
		LogUtils.logDebug(TAG, "onInfo: event = " + event);
		// Each recognised event code goes to its own branch; unknown codes are logged and dropped.
		if (event == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			LogUtils.logDebug(TAG, "onInfo, MEDIA_INFO_BUFFERING_START");
			bufferingState = 10;
			if (stateInfoListener != null) {
				stateInfoListener.onBufferingStart();
			}
		} else if (event == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			LogUtils.logDebug(TAG, "onInfo, MEDIA_INFO_BUFFERING_END");
			bufferingState = 11;
			if (stateInfoListener != null) {
				stateInfoListener.onBufferingComplete(extra);
			}
		} else if (event == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
			LogUtils.logDebug(TAG, "onInfo, MEDIA_INFO_VIDEO_RENDERING_START");
			// Rendering can begin without a buffering-end event. If buffering is still marked, a
			// completion with null extra is sent first so listeners never remain stuck in
			// buffering.
			if (bufferingState == 10) {
				LogUtils.logDebug(TAG, "onInfo, MEDIA_INFO_VIDEO_RENDERING_START, so send MEDIA_INFO_BUFFERING_END by myself");
				bufferingState = 11;
				if (stateInfoListener != null) {
					stateInfoListener.onBufferingComplete(null);
				}
			}
			if (reportEvent != null) {
				reportEvent.onRenderStart();
			}
			if (stateInfoListener != null) {
				stateInfoListener.onRealVideoStart();
			}
			// event bus
			if (eventBus != null) {
				PlayerEvent startEvent = new PlayerEvent("beebus://playerinfo/real_video_start");
				startEvent.data = videoInfo;
				postOnMainThread(startEvent);
			}
		} else if (event == 0) {
			LogUtils.logDebug(TAG, "onInfo, OTHER_INFORMATION");
			if (stateInfoListener != null) {
				stateInfoListener.onInfo(event, msg, extra);
			}
		} else if (event == 1000) {
			// msg is parsed as a decimal byte count; Long.valueOf throws NumberFormatException on
			// any other text.
			LogUtils.logDebug(TAG, "onInfo, VIDEO_SIZE, info=" + msg);
			if (stateInfoListener != null) {
				stateInfoListener.onVideoFileSizeChanged(Long.valueOf(msg));
			}
		} else if (event == 8002) {
			if (reportEvent != null) {
				reportEvent.onExtraInfo(msg);
			}
		}
		// The event is always reported as handled, whatever its code.
		return true;
	}

	@Override
	public final void onError(int errorCode, String msg, Bundle extra, boolean isUpsFailure) {
		LogUtils.logError(TAG, "onError, code=" + errorCode + ", msg=" + msg + ", isUpsError=" + isUpsFailure);
		// Errors move the state to -1 before listeners are told.
		checkState(-1);
		if (stateInfoListener != null) {
			stateInfoListener.onError(errorCode, msg, extra, isUpsFailure);
		}
	}

	@Override
	public final void onPrepared(Bundle extra) {
		LogUtils.logDebug(TAG, "onPrepared, mIsMute=" + muted);
		// The mute flag stored by notifyInited or setMuted is applied here each time the view
		// becomes prepared.
		playView.setMute(muted);
		if (stateInfoListener != null) {
			stateInfoListener.onPrepared(extra);
		}
	}

	@Override
	public final void onProgressUpdate(long currentPos, long bufferPosition) {
		if (stateInfoListener != null) {
			stateInfoListener.onProgressUpdate(currentPos, bufferPosition);
		}
		// event bus
		if (eventBus != null) {
			// Every progress tick posts a bus event whose data is videoInfo, not the two
			// positions; the positions go only to stateInfoListener.
			PlayerEvent event = new PlayerEvent("beebus://playerinfo/current_position_update");
			event.data = videoInfo;
			postOnMainThread(event);
		}
	}

	@Override
	public final void onSeekComplete() {
		LogUtils.logDebug(TAG, "onSeekComplete");
		if (stateInfoListener != null) {
			// The seek completion is reported with null extra.
			stateInfoListener.onSeekComplete(null);
		}
	}

	@Override
	public final void onVideoSizeChanged(int width, int height) {
		LogUtils.logDebug(TAG, "onVideoSizeChanged, " + width + "x" + height);
		if (stateInfoListener != null) {
			stateInfoListener.onVideoSizeChanged(width, height, null);
		}
	}

	@Override
	public final void onUpsInfo(boolean isSuccess, SdkVideoInfo videoInfo) {
		// videoInfo is replaced even when isSuccess is false. The bus event is posted either way,
		// and only a success is reported to reportEvent.
		this.videoInfo = videoInfo;
		if (isSuccess && reportEvent != null) {
			reportEvent.onUpsSuccess();
		}
		// event bus
		if (eventBus != null) {
			PlayerEvent event = new PlayerEvent("beebus://playerinfo/get_video_info_success");
			event.data = this.videoInfo;
			postOnMainThread(event);
		}
	}

	@Override
	public final void onVideoFileSizeChanged(long filesize) {
		LogUtils.logDebug(TAG, "onVideoFileSizeChanged, fileSize=" + filesize);
		if (stateInfoListener != null) {
			stateInfoListener.onVideoFileSizeChanged(filesize);
		}
	}

	/**
	 * The player service calls back on its own thread and the plugins change their views on these
	 * events, so they reach the bus on the main thread.
	 */
	private void postOnMainThread(final PlayerEvent event) {
		// The bus is captured when the event is created, so the event still reaches that bus even
		// if setEventBus changes it before the runnable runs. Without a bus, nothing is posted.
		final BeeEventBus bus = eventBus;
		if (bus != null) {
			mainHandler.post(new Runnable() {
				@Override
				public final void run() {
					bus.post(event);
				}
			});
		}
	}

	@Override
	public final void onCpuUsage(float rate) {
		// CPU usage goes only to reportEvent; no listener or bus sees it.
		if (reportEvent != null) {
			reportEvent.onCpuUsage(rate);
		}
	}
}
