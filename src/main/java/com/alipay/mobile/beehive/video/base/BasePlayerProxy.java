/*
 * Base for video player proxies. It holds the video config, mute flag, app id and key, and
 * listeners, and tracks playback state through PlayerStateUtils. Each notify method except
 * notifySeekStart and notifyReleased first calls checkState; only when it reports a change does
 * the matching IStateInfoListener callback run, and updateState also posts onStateChanged(new,
 * old) to the main thread. Many player operations are empty hooks or return placeholder values for
 * subclasses to override, and getVideoService looks up the multimedia service on first use.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.utils.PlayerStateUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 视频播放代理基类
 */
@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public abstract class BasePlayerProxy {
	/**
	 * 状态变化监听
	 */
	@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
	public interface IStateChangedListener {
		void onStateChanged(int newState, int oldState);
	}

	public void setSource(String url) {
	}

	public void setTouchListener(View.OnTouchListener touchListener) {
	}

	/**
	 * The base does nothing here, so muted changes only if a subclass assigns the field.
	 */
	public void setMuted(boolean mute) {
	}

	public final void setReportEvent(VideoReportEvent reportEvent) {
		this.reportEvent = reportEvent;
	}

	// 状态值：1 已初始化，2 播放中，3 已暂停，4 已停止，-1 空闲
	public void notifyInited(VideoConfig videoConfig) {
		// onInited runs only when checkState returns true, and the same result decides whether
		// onStateChanged is posted.
		if (checkState(1)) {
			if (null != this.stateInfoListener) {
				stateInfoListener.onInited();
			}
		}
	}

	public void notifyPlaying() {
		if (checkState(2)) {
			if (null != this.stateInfoListener) {
				stateInfoListener.onPlaying();
			}
		}
	}

	/**
	 * The argument is ignored; this always moves to state 2 like notifyPlaying().
	 */
	public void notifyPlaying(int startPosition) {
		if (checkState(2)) {
			if (null != this.stateInfoListener) {
				stateInfoListener.onPlaying();
			}
		}
	}

	public void notifyPaused() {
		if (checkState(3)) {
			if (null != this.stateInfoListener) {
				stateInfoListener.onPaused();
			}
		}
	}

	/**
	 * Leaves the state alone; seekTo is not used in the base.
	 */
	public void notifySeekStart(long seekTo) {
		if (null != this.stateInfoListener) {
			stateInfoListener.onSeekStart();
		}
	}

	/**
	 * Without clearUi the state still changes, but onStopped is not called.
	 */
	public void notifyStopped(boolean clearUi) {
		if (checkState(4) && clearUi) {
			if (null != this.stateInfoListener) {
				stateInfoListener.onStopped();
			}
		}
	}

	/**
	 * Leaves the state alone, so isPlaying and isIdle keep reporting the last state set.
	 */
	public void notifyReleased() {
		if (null != this.stateInfoListener) {
			stateInfoListener.onReleased();
		}
	}

	public final boolean isMuted() {
		return muted;
	}

	public final boolean isPlaying() {
		return getState() == 2;
	}

	public final boolean isPaused() {
		return getState() == 3;
	}

	public boolean isIdle() {
		return getState() == -1;
	}

	public abstract long getCurrentPosition();

	/**
	 * Returns -1 unless a subclass reports a real value; getVideoFps works the same way.
	 */
	public double getBitrate() {
		return -1;
	}

	public double getVideoFps() {
		return -1;
	}

	public abstract Point getVideoSize();

	public Point getTouchPoint(int x, int y) {
		return new Point(0, 0);
	}

	public void setPlaybackRate(float rate) {
	}

	public final void setAppId(String appId, String appKey) {
		// Only appId is logged; appKey is stored without logging.
		LogUtils.logDebug(TAG, "setAppId, appId=" + appId);
		this.appId = appId;
		this.appKey = appKey;
	}

	public final String getAppId() {
		return appId;
	}

	public final String getAppKey() {
		return appKey;
	}

	public void setScaleMode(int mode) {
	}

	/**
	 * With no config this is false; otherwise it defers to isPlayable, which returns false in the
	 * base, so subclasses must override isPlayable for this to be true.
	 */
	public boolean hasValidVideoId() {
		if (null == config) {
			return false;
		}
		return isPlayable(config.videoId);
	}

	public boolean isPlayable(String videoId) {
		return false;
	}

	public boolean isBuffering() {
		return false;
	}

	public final void setStateChangedListener(IStateChangedListener stateChangedListener) {
		this.stateChangedListener = stateChangedListener;
	}

	public void setEventBus(BeeEventBus bus) {
		this.eventBus = bus;
	}

	public final void setStateInfoListener(IStateInfoListener stateInfoListener) {
		this.stateInfoListener = stateInfoListener;
	}

	/**
	 * Looked up once and cached; if the lookup returns null, the next call tries again.
	 */
	protected final MultimediaVideoService getVideoService() {
		if (videoService == null) {
			videoService = (MultimediaVideoService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(MultimediaVideoService.class.getName());
		}
		return videoService;
	}

	protected final boolean checkState(int state) {
		return updateState(state);
	}

	private boolean updateState(int state) {
		// The old state is read before changeState so the posted callback reports the transition,
		// e.g. playing 2 to paused 3 posts onStateChanged(3, 2).
		final int currentState = getState();
		boolean changed = stateUtils.changeState(state);
		if (changed && null != stateChangedListener) {
			// Posting runs the listener on the UI thread even when notify is called from another
			// thread; the field is checked again at run time in case it was cleared in between.
			mainHandler.post(new Runnable() {
				@Override
				public final void run() {
					if (null != stateChangedListener) {
						stateChangedListener.onStateChanged(state, currentState);
					}
				}
			});
		}
		// Returns at once; the onStateChanged callback may run later.
		return changed;
	}

	protected final int getState() {
		return stateUtils.getState();
	}

	/** 视频配置 */
	protected VideoConfig config;

	/** 是否静音 */
	protected boolean muted = false;
	/**
	 * Bound to the main looper when the proxy is built, so it can be posted to from any thread.
	 */
	protected Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 视频播放话单事件 */
	protected VideoReportEvent reportEvent;

	/** 蜂巢Player服务 */
	protected MultimediaVideoService videoService;
	/** 蜂巢事件总线 */
	protected BeeEventBus eventBus;
	protected IStateChangedListener stateChangedListener;
	/** 状态监听 */
	protected IStateInfoListener stateInfoListener;
	/** 调试Tag标识 */
	private final String TAG = "BasePlayerProxy";
	/**
	 * Each proxy holds its own state, read by getState and changed only through checkState.
	 */
	protected PlayerStateUtils stateUtils = new PlayerStateUtils();
	/**
	 * Empty until setAppId is called; appKey likewise.
	 */
	protected String appId = "";
	protected String appKey = "";
}
