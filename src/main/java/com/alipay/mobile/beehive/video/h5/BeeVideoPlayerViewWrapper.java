/*
 * Hosts a BeeVideoPlayerView inside an H5 page and turns its callbacks into H5Event objects for a
 * single IEventListener. setPlayerConfig must run first: it resolves the player type, creates or
 * replaces the player through initPlayer, configures the poster, and may start playback. Playback
 * calls such as startPlay, pausePlay and seekTo only forward to the player and do nothing while
 * none exists. Full-screen requests come back from the player as a toolbar action; applyFullScreen
 * then moves playerContainer between its layout slot and the activity's decor view. While in full
 * screen, window flags and system UI visibility are saved in fields and restored on exit.
 */
package com.alipay.mobile.beehive.video.h5;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.urltransform.BeeIDTransUtils;
import com.alipay.mobile.beehive.utils.BeeSystemUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.NetworkUtil;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.listeners.DefaultBeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Wraps a BeeVideoPlayerView for H5 pages and forwards its player events to an IEventListener.
 */

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class BeeVideoPlayerViewWrapper extends FrameLayout {

    private Context context;
    /**
     * Identifier given at construction; only logged and returned by getKey.
     */
    private String key;
    /**
     * Holds the player view; this container, not the player itself, is what moves into the decor
     * view in full screen.
     */
    private FrameLayout playerContainer;
    /**
     * Parent of playerContainer in normal mode; containerIndex records the child slot that full
     * screen takes it from.
     */
    private FrameLayout beePlayerContainer;
    /**
     * Stays null until initPlayer runs, so every public playback method checks it first.
     */
    private BeeVideoPlayerView playerView = null;
    private PlayerPosterView posterView;
    /**
     * Set only by applyFullScreen, and only once the decor view is confirmed to be a ViewGroup.
     */
    private boolean fullScreen;
    private int fullScreenDirection = -100;  // 0, 90 or -90 degrees; -100 means not set

    private String appId = "";
    private String appVersion = "";

    private VideoConfig videoConfig;
    private UIConfig uiConfig;
    private IEventListener eventListener;
    /**
     * Set true once setPlayerConfig has configured a player, and set false on stop, error and
     * non-looping completion; no branch reads it.
     */
    private boolean hasConfigured = false;

    /**
     * Index of playerContainer inside beePlayerContainer, saved on entering full screen so exit
     * puts it back at the same position.
     */
    private int containerIndex = 0;
    /**
     * Main-looper handler, so hideNavRunnable always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int requestedOrientation = -1;  // 默认值，未处在全屏状态

    //需要保存的window信息，在进入和退出全屏时使用
    private int savedWindowFlags;
    private int savedSystemUiVisibility;

    /**
     * The context is kept and later cast to Activity for orientation, full-screen and
     * keep-screen-on changes; with a non-Activity context those features do nothing.
     */
    public BeeVideoPlayerViewWrapper(Context context, String key) {
        super(context);
        this.context = context;
        this.key = key;

        // Inflates the layout into this wrapper; the layout must define the three ids looked up
        // below, or posterView is null and the next call fails.
        LayoutInflater.from(context).inflate(getContainerId(), this);
        beePlayerContainer = findViewById(R.id.fl_bee_player_view_container);
        playerContainer = findViewById(R.id.fl_player_container);
        posterView = findViewById(R.id.rl_player_poster);

        posterView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A click on the poster before setPlayerConfig has stored a config does nothing.
                if (videoConfig != null) {
                    startPlay(videoConfig.startPlayPos);
                }
            }
        });

        // The poster starts hidden and is shown only by setPlayerConfig or playerStopped when the
        // UI config asks for a first-frame poster.
        posterView.hide();
        hasConfigured = false;
    }

    /**
     * Public and overridable, so a subclass can supply another layout as long as it has the same
     * view ids.
     */
    public int getContainerId() {
        return R.layout.layout_bee_player_wrapper;
    }

    /**
     * Reuses the current player when its type already matches. Otherwise it stops, releases and
     * detaches the old one before creating one of the new type. The listener is attached on every
     * call, so it always points at the current player.
     */
    private void initPlayer(Context context, int type) {
        LogUtils.logError("BeeVideoPlayerViewWrapper", "BeePlayerViewWrapper, initPlayer, playerType=" + type);
        if (playerView == null) {
            playerView = new BeeVideoPlayerView(context, type);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            playerContainer.addView(playerView, params);
        } else {
            if (type != playerView.getPlayerType()) {
                playerView.stop();
                playerView.release();
                playerContainer.removeAllViews();
                playerView = new BeeVideoPlayerView(context, type);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                playerContainer.addView(playerView, params);
            }
        }

        // Maps player callbacks to H5Event kinds. Kind 0 carries state codes: 0 stopped, 1
        // playing, 2 paused, 3 buffering, 4 buffering end, 5 completed, 6 first frame. Kind 1 is
        // progress, 2 a full-screen change, 3 a toolbar action, 4 controls shown or hidden, 5 a
        // click, and -1 an error or info.
        playerView.setBeeVideoPlayerListener(new DefaultBeeVideoPlayerListener() {

            @Override
            public void playerPlayCompletion() {
                // When looping, completion only reports state 5; full screen, the thumbnail and
                // the keep-screen-on flag stay as they are.
                if (videoConfig.isLooping) {
                    postStateInfo(5);
                    return;
                }

                hasConfigured = false;
                exitFullScreen();
                //视频非loop模式播放完毕后，优先显示缩略图
                if (videoConfig != null && playerView != null) {
                    // Reloads the video thumbnail so a still image replaces the last frame after a
                    // non-looping video ends.
                    playerView.loadVideoThumb(videoConfig.videoId);
                }
                postStateInfo(5);
                setScreenAwake(false);
            }

            @Override
            public void playerStopped() {
                hasConfigured = false;
                exitFullScreen();
                // Stopping shows the poster when the first-frame poster is enabled, and otherwise
                // falls back to the video thumbnail.
                if (uiConfig.showFirstFrameAsPoster) {
                    posterView.show();
                } else {
                    if (videoConfig != null && playerView != null) {
                        playerView.loadVideoThumb(videoConfig.videoId);
                    }
                }
                postStateInfo(0);
                setScreenAwake(false);
            }

            @Override
            public void playerPlaying() {
                postStateInfo(1);
                // The keep-screen-on flag is held only while playing and is cleared on pause,
                // stop, completion and error.
                setScreenAwake(true);
            }

            @Override
            public void playerPaused() {
                postStateInfo(2);
                setScreenAwake(false);
            }

            @Override
            public void playerBuffering() {
                postStateInfo(3);
            }

            @Override
            public void playerBufferingEnd() {
                postStateInfo(4);
            }

            @Override
            public void onProgressUpdate(long time, long playDuration, long duration) {
                LogUtils.logDebug("BeeVideoPlayerViewWrapper", "postProgressUpdate, time=" + time + ", playTime=" + playDuration + ", duration=" + duration);
                // Any progress tick means video is rendering, so the poster is hidden.
                posterView.hide();

                H5Event event = new H5Event(1, 0, "");
                event.timeStruct = new H5Event.TimeStruct(time, playDuration, duration);
                if (eventListener != null) {
                    eventListener.onReceiveNativeEvent(event);
                }
            }

            @Override
            public void onFirstFrameRendered() {
                LogUtils.logDebug("BeeVideoPlayerViewWrapper", "onFirstFrameRendered");
                posterView.hide();

                postStateInfo(6);
            }

            @Override
            public void playerToolbarAction(String action, Object other) {
                LogUtils.logDebug("BeeVideoPlayerViewWrapper", "playerToolbarAction, mContext=" + context + "action=" + action + ", other=" + other);
                // The Boolean in other selects entering (true) or leaving (false) full screen;
                // other actions only forward their name plus other to the listener.
                if ("action_toolbar_fullscreen".equals(action) && (context instanceof Activity)) {
                    if ((Boolean) other) {
                        Activity activity = (Activity) context;
                        int useDirection = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        // Explicit directions 0, 90 and -90 win. Any other value, such as the
                        // default -100, picks by video shape: for example, 720x1280 has width <
                        // height and gets portrait, while 1920x1080 gets landscape.
                        if (fullScreenDirection == 0) {
                            useDirection = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        } else if (fullScreenDirection == 90) {
                            useDirection = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        } else if (fullScreenDirection == -90) {
                            useDirection = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        } else {
                            if (playerView != null && playerView.getVideoWidth() < playerView.getVideoHeight()) {
                                useDirection = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            } else {
                                useDirection = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            }
                        }
                        applyFullScreen(activity, true, useDirection);
                        // The player is told the chosen orientation after the window has been
                        // changed.
                        playerView.setScreenDirection(useDirection);
                    } else {
                        Activity activity = (Activity) context;
                        applyFullScreen(activity, false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        playerView.setScreenDirection(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    if (eventListener != null) {
                        H5Event event = new H5Event(3, 0, "fullscreen", other);
                        eventListener.onReceiveNativeEvent(event);
                    }
                } else if ("action_toolbar_play".equals(action)) {
                    if(eventListener != null) {
                        H5Event event = new H5Event(3, 0, "play", other);
                        eventListener.onReceiveNativeEvent(event);
                    }
                } else if ("action_center_play".equals(action)) {
                    if(eventListener != null) {
                        H5Event event = new H5Event(3, 0, "centerplay", other);
                        eventListener.onReceiveNativeEvent(event);
                    }
                } else if ("action_toolbar_mute".equals(action)) {
                    if(eventListener != null) {
                        H5Event event = new H5Event(3, 0, "mute", other);
                        eventListener.onReceiveNativeEvent(event);
                    }
                } else if ("action_error_replay".equals(action)) {
                    if(eventListener != null) {
                        H5Event event = new H5Event(3, 0, "retry", other);
                        eventListener.onReceiveNativeEvent(event);
                    }
                } else if ("action_mobilenet_play".equals(action)) {
                    if (eventListener != null) {
                        H5Event event = new H5Event(3, 0, "mobilenetplay", other);
                        eventListener.onReceiveNativeEvent(event);
                    }
                }
            }

            @Override
            public void onViewClicked(Point screenPos, Point playerPos) {
                H5Event event = new H5Event(5, 0, "", playerPos);
                if (eventListener != null) {
                    eventListener.onReceiveNativeEvent(event);
                }
            }

            @Override
            public void playerError(int errorCode, String errorDesc, Bundle extras) {
                LogUtils.logError("BeeVideoPlayerViewWrapper", "playerError, code=" + errorCode + ", desc=" + errorDesc + ", bundle=" + extras);
                hasConfigured = false;
                JSONObject jsonObject = null;
                if (extras != null) {
                    // An optional "pay-info" extra becomes the event payload, but only when it is
                    // a fastjson JSONObject; anything else leaves the payload null.
                    Object object = extras.getSerializable("pay-info");
                    if (object != null && object instanceof JSONObject) {
                        jsonObject = (JSONObject) object;
                    }
                }
                // Errors use event kind -1 with the player's own code and description.
                H5Event event = new H5Event(-1, errorCode, errorDesc, jsonObject);
                if (eventListener != null) {
                    eventListener.onReceiveNativeEvent(event);
                }
                setScreenAwake(false);
                posterView.hide();
            }

            @Override
            public void onPlayerInfo(int code, String desc, Bundle extras) {
                LogUtils.logError("BeeVideoPlayerViewWrapper", "onPlayerInfo, code=" + code + ", info=" + desc + ", bundle=" + extras);
                JSONObject jsonObject = null;
                if (extras != null) {
                    Object object = extras.getSerializable("pay-info");
                    if (object != null && object instanceof JSONObject) {
                        jsonObject = (JSONObject) object;
                    }
                }
                // Info callbacks share kind -1 with errors, so the listener tells them apart only
                // by code and description.
                H5Event event = new H5Event(-1, code, desc, jsonObject);
                if (eventListener != null) {
                    eventListener.onReceiveNativeEvent(event);
                }
            }

            @Override
            public void onControlsShow(String action, boolean show, Object others) {
                // The show flag is boxed as the event payload.
                H5Event event = new H5Event(4, 0, "", Boolean.valueOf(show));
                if (eventListener != null) {
                    eventListener.onReceiveNativeEvent(event);
                }
            }
        });
    }

    public void setEventListener(IEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Resolves the player type and final video URL, creates or reuses the player, sets up the
     * poster, and passes both configs to the player. Both configs are stored and mutated: videoId
     * is rewritten and the watermark flag in uiConfig is overwritten.
     */
    public void setPlayerConfig(VideoConfig videoConfig, UIConfig uiConfig, boolean autoPlay) {
        LogUtils.logDebug("BeeVideoPlayerViewWrapper", "setPlayerConfig, key=" + key + ", videoConfig=" + videoConfig
                + ", uiConfig=" + uiConfig);
        boolean needUps = true;
        if (TextUtils.isEmpty(videoConfig.videoId)) {
            // An empty id becomes a single space, so the isEmpty check further down passes and
            // initPlayer still runs.
            videoConfig.videoId = " ";
        }
        this.videoConfig = videoConfig;
        this.uiConfig = uiConfig;

        // The default type is 3; an extraInfo srcType of 10 or 11 switches it to 1, while any
        // other value, or a parse exception, keeps 3.
        int type = 3;
        if (videoConfig.extraInfo != null) {
            try {
                int srcType = videoConfig.extraInfo.getIntValue("srcType");
                if (srcType == 10 || srcType == 11) {
                    type = 1;
                }
                LogUtils.logWarn("BeeVideoPlayerViewWrapper", "setPlayerConfig, srcType=" + srcType
                        + ", final player type=" + type);
            } catch (Exception e) {
                LogUtils.logWarn("BeeVideoPlayerViewWrapper", "setPlayerConfig, parse extraInfo exception, type=" + type);
            }
        }
        LogUtils.logDebug("BeeVideoPlayerViewWrapper", "setPlayerConfig, after parse extraInfo, type=" + type);
        if (videoConfig != null && !TextUtils.isEmpty(videoConfig.videoId)) {
            // The type chosen here is only a hint: generateCoreInfo returns the URL to play,
            // whether needUps applies, and the final type passed to initPlayer.
            BeeIDTransUtils.PlayerCoreInfo coreInfo = BeeIDTransUtils.generateCoreInfo(videoConfig.videoId, type);
            videoConfig.videoId = coreInfo.url;
            needUps = coreInfo.needUps;
            type = coreInfo.type; // 最终播放器类型可能会变化.
            initPlayer(context, type); // 这里可能会重新创建player.
        }
        if (playerView != null) {
            // The app id and version must have been set through setAppId before this call to reach
            // the player; later setAppId calls do not update the existing player.
            playerView.setAppId(appId, appVersion);
        }
        posterView.setConfig(this.uiConfig);
        if (uiConfig.showFirstFrameAsPoster) {
            posterView.show();
            // The ccode from videoConfig is used unless extraInfo carries a non-empty "ccode",
            // which then takes precedence.
            String ccode = videoConfig.youkuCCode;
            if (videoConfig.extraInfo != null) {
                String extraCcode = videoConfig.extraInfo.getString("ccode");
                if (!TextUtils.isEmpty(extraCcode)) {
                    ccode = extraCcode;
                }
            }
            // The last argument is true only when the final player type is 1.
            posterView.loadFrameFromVideo(videoConfig.videoId, ccode, needUps, type == 1);
        } else {
            posterView.hide();
        }

        //复用Player的处理逻辑
        LogUtils.logDebug("BeeVideoPlayerViewWrapper", "setPlayerConfig, mHasConfigured not used, mHasConfigured=" + hasConfigured);
        if (playerView != null) {
            // The watermark flag simply mirrors needUps from the resolved core info.
            if (needUps) {
                this.uiConfig.needYoukuWaterMark = true;
            } else {
                this.uiConfig.needYoukuWaterMark = false;
            }
            playerView.setPlayerConfig(this.videoConfig, this.uiConfig);
            // With autoPlay, playback starts from startPlayPos unless the player reports it is
            // paused.
            if (autoPlay && !playerView.isPaused()) {
                startPlay(videoConfig.startPlayPos);
            }
            hasConfigured = true;
        }
    }

    public void setAppId(String appId, String appVersion) {
        LogUtils.logDebug("BeeVideoPlayerViewWrapper", "setAppId, appId=" + appId + ", appVersion=" + appVersion);
        this.appId = appId;
        this.appVersion = appVersion;
    }

    /**
     * Only logs the new visibility; playback is not affected.
     */
    public void visChanged(int visibility) {
        LogUtils.logDebug("BeeVideoPlayerViewWrapper", "visChanged, visible=" + visibility + ", key=" + key);
    }

    public void startPlay(long startPos) {
        LogUtils.logDebug("BeeVideoPlayerViewWrapper", "startPlay, key=" + key + ", time=" + startPos);
        // Refreshes the cached network state before playback starts.
        NetworkUtil.refreshNetworkState();
        NetworkUtil.getNetworkType(context);
        if (playerView != null) {
            // A start position of 0 uses the plain play call; any other value plays from that
            // position.
            if (startPos == 0) {
                playerView.play();
            } else {
                playerView.play(startPos);
            }
            // Tells the poster that playback has begun.
            posterView.start();
        }
    }

    public void pausePlay() {
        LogUtils.logDebug("BeeVideoPlayerViewWrapper", "pausePlay, key=" + key);
        if (playerView != null) {
            playerView.pause();
        }
    }

    public void resumePlay() {
        LogUtils.logDebug("BeeVideoPlayerViewWrapper", "resumePlay, key=" + key);
        if (playerView != null) {
            // Resuming uses the plain play call, the same one startPlay uses for position 0.
            playerView.play();
        }
    }

    public void stopPlay() {
        LogUtils.logDebug("BeeVideoPlayerViewWrapper", "stopPlay, key=" + key);
        if (playerView != null) {
            playerView.stop();
        }
    }

    public void setPlayRate(float rate) {
        LogUtils.logDebug("BeeVideoPlayerViewWrapper", "setPlayRate, mKey=" + key + ", rate=" + rate);
        // After a type switch in initPlayer the replaced player is stopped, released and
        // detached, so the listener and the fields below only track the newest instance.
        if (playerView != null) {
            playerView.setPlayRate(rate);
        }
    }

    public void setMute(boolean mute) {
        LogUtils.logDebug("BeeVideoPlayerViewWrapper", "setMute, mute=" + mute);
        if (playerView != null) {
            playerView.mute(mute);
        }
    }

    public void seekTo(long seek) {
        LogUtils.logDebug("BeeVideoPlayerViewWrapper", "seekTo, dest=" + seek);
        if (playerView != null) {
            playerView.seek(seek);
        }
    }

    /**
     * Stops and releases the player but keeps the reference, so the other methods still call into
     * the released instance.
     */
    public void destroyPlay() {
        LogUtils.logDebug("BeeVideoPlayerViewWrapper-ReleaseCall", "destroyPlay, this=" + this);
        if (playerView != null) {
            playerView.stop();
            playerView.release();
        }
        LogUtils.logDebug("BeeVideoPlayerViewWrapper-ReleaseCall", "destroyPlay finished, this=" + this);
    }

    public boolean isPlaying() {
        if (playerView != null) {
            return playerView.isPlaying();
        }
        return false;
    }

    public String getKey() {
        return key;
    }

    /**
     * Reports the last value set by applyFullScreen, not the player's own state.
     */
    public boolean isFullScreen() {
        LogUtils.logDebug("BeeVideoPlayerViewWrapper", "isFullScreen, return " + fullScreen);
        return fullScreen;
    }

    /**
     * Only stores the direction; it is read when the player next reports the full-screen toolbar
     * action.
     */
    public void setFullScreenDirection(int direction) {
        fullScreenDirection = direction;
    }

    /**
     * Stores the direction, then asks the player to switch; the window itself changes only when
     * the player's full-screen toolbar action reaches the listener.
     */
    public void enterFullScreen(int direction) {
        fullScreenDirection = direction;
        if (playerView != null) {
            playerView.switchFullScreen(true);
        }
    }

    public void exitFullScreen() {
        if (playerView != null) {
            playerView.switchFullScreen(false);
        }
    }

    /**
     * Moves the player container into the decor view (full screen) or back into the wrapper,
     * applies the requested orientation and notifies the listener.
     */
    private void applyFullScreen(Activity activity, boolean fullScreen, int requestedOrientation) {
        LogUtils.logDebug("BeeVideoPlayerViewWrapper", "enterFullScreen, activity=" + activity + ", fullScreen=" + fullScreen);
        // When the decor view cannot hold children, it returns before touching fullScreen, the
        // orientation or the listener.
        if (!(activity.getWindow().getDecorView() instanceof ViewGroup)) {
            LogUtils.logError("BeeVideoPlayerViewWrapper", "error, decor view is not of ViewGroup");
            return;
        }
        this.fullScreen = fullScreen;
        if (this.fullScreen) {
            //进入全屏
            LogUtils.logDebug("BeeVideoPlayerViewWrapper", "do full screen");
            //保存window信息
            savedWindowFlags = activity.getWindow().getAttributes().flags;
            // Window flags and system UI visibility are saved before anything changes, so exit can
            // restore them even after the status and navigation bars are hidden.
            savedSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            //设置屏幕方向
            activity.setRequestedOrientation(requestedOrientation);
            this.requestedOrientation = requestedOrientation;
            // The index is taken before removeView; after removal the container is no longer a
            // child and the lookup would give -1.
            containerIndex = beePlayerContainer.indexOfChild(playerContainer);
            beePlayerContainer.removeView(playerContainer);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ((ViewGroup)activity.getWindow().getDecorView()).addView(playerContainer, params);
            // Hiding the bars waits for the orientation request; hideNavRunnable checks again
            // every 300 ms until the activity reports the requested orientation.
            handler.postDelayed(hideNavRunnable, 300);

            LogUtils.logDebug("BeeVideoPlayerViewWrapper", "do full screen finished");
        } else {
            LogUtils.logDebug("BeeVideoPlayerViewWrapper", "do normal");
            //退出全屏
            activity.setRequestedOrientation(requestedOrientation);
            this.requestedOrientation = requestedOrientation;
            ((ViewGroup)activity.getWindow().getDecorView()).removeView(playerContainer);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Re-inserted at the saved index so sibling order in beePlayerContainer is the same as
            // before full screen.
            beePlayerContainer.addView(playerContainer, containerIndex, params);
            //恢复window信息
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // Restores the saved flags and system UI visibility from the last entry; exiting
            // without a prior entry writes the field defaults of 0.
            attrs.flags = savedWindowFlags;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
            LogUtils.logDebug("BeeVideoPlayerViewWrapper", "do normal finished");
        }
        // Both landscape values report "horizontal"; portrait and any other orientation report
        // "vertical". The payload is the new full-screen flag.
        String direction = "vertical";
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            direction = "horizontal";
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            direction = "horizontal";
        }
        H5Event event = new H5Event(2, 0, direction, Boolean.valueOf(this.fullScreen));
        if (eventListener != null) {
            eventListener.onReceiveNativeEvent(event);
        }
    }

    // Callback the web view
    private void postStateInfo(int state) {
        // Every state change goes out as event kind 0 with the state in the code field and a null
        // description.
        LogUtils.logWarn("BeeVideoPlayerViewWrapper", "postStateInfo, code=" + state);
        H5Event event = new H5Event(0, state, null);
        if (eventListener != null) {
            eventListener.onReceiveNativeEvent(event);
        }
    }

    private void setScreenAwake(boolean on) {
        // Does nothing unless the wrapper was built with an Activity context.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (on) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕不息屏
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public interface IEventListener {
        /**
         * Receives every event on the thread of the callback that produced it; all events pass
         * through this single method.
         */
        void onReceiveNativeEvent(H5Event h5Event);
    }

    // Waits until the requested orientation is applied, then hides the status and navigation bars
    private Runnable hideNavRunnable = new Runnable() {
        @Override
        public void run() {
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity)context;
                // Compares with the orientation last stored by applyFullScreen, so it keeps
                // rescheduling itself until the activity reports that request.
                if (activity.getRequestedOrientation() == requestedOrientation) {
                    LogUtils.logDebug("BeeVideoPlayerViewWrapper", "hideNavRunnable, screen finished, hide Status And NavigationBar");
                    BeeSystemUtils.hideStatusAndNavigationBar(activity);
                } else {
                    // Retries every 300 ms with no retry limit.
                    handler.postDelayed(hideNavRunnable, 300);
                }
            }
        }
    };
}
