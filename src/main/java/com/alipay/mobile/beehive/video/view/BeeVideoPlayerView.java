package com.alipay.mobile.beehive.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoPlayParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightVideoPlayView;
import com.alipay.mobile.beehive.utils.BeeSystemUtils;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.NetworkUtil;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.BasePlayerProxy;
import com.alipay.mobile.beehive.video.base.GestureHandle;
import com.alipay.mobile.beehive.video.base.SightVideoPlayController;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.base.YoukuVideoPlayController;
import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;
import com.alipay.mobile.beehive.video.plugin.PluginManager;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.StdToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.ErrorHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.MobileNetPromptPlugin;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.statistics.VideoStatistics;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 播放器View
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class BeeVideoPlayerView extends FrameLayout {

    /**
     * The context given to the constructor; brightness, volume and system-bar handling only run
     * when it is an Activity.
     */
    private Context                         context;
    /**
     * Container from the inflated layout into which applyPluginConfig inflates the UI plugins.
     */
    private FrameLayout                     streamPlayContent;
    /**
     * Optional caller callback. Most calls into it are wrapped in runOnUIThread and check it for
     * null again inside the runnable, because it can be replaced or cleared before a posted task
     * runs.
     */
    private BeeVideoPlayerListener          listener;

    /**
     * Set in initViews to a SightVideoPlayController; every playback command and state query in
     * this class goes through it.
     */
    public BasePlayerProxy                  mVideoController;
    /**
     * Handles taps and drags on the video; it is installed as the controller's touch listener
     * unless the NBVideoPlayerComponent case picks touchListener instead.
     */
    public GestureHandle                    mGestureHandler;
    /**
     * Changed by switchFullScreen. It decides whether top_tool_bar may show, which touch handler
     * the NBVideoPlayerComponent case uses, and what touchListener returns.
     */
    public boolean                          mIsFullScreen;

    /**
     * 0 selects a URL play view in initViews and any other value a lazy one; afterwards it is only
     * returned by getPlayerType.
     */
    private int                             playerType;                                                   // player
                                                                                                           // type
    private long                            duration;                                                             // video
                                                                                                           // duration
    private Map<String, Boolean>            autoHideStates      = new HashMap<String, Boolean>();         // controls
                                                                                                           // states
    private BeeSystemUtils                  systemUtils;
    /**
     * Only stored by setScreenDirection and returned by getScreenDirection; nothing else in this
     * class reads it.
     */
    public int                              mScreenDirection    = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * True until the first file-size callback of a play cycle has run the mobile-network check,
     * and set back to true by realStop. While it is true, network-change events are ignored.
     */
    private boolean                         pendingNetworkCheck = true;
    /**
     * Reason for the last pause. A switch back to Wi-Fi resumes playback only for ACTION_NETWORK
     * or ACTION_DEFAULT, so a user pause is left alone.
     */
    private PauseAction                     pauseAction         = PauseAction.ACTION_DEFAULT;
    /**
     * Owns the plugins, keyed by string tags such as "std_tool_bar". Tags that have no plugin are
     * tolerated by the getPlugin null checks throughout this class.
     */
    private PluginManager                   pluginManager       = new PluginManager(this);
    /**
     * Shared with the controller in initViews; this class posts screen-mode and player-stopped
     * events on it.
     */
    private BeeEventBus                     eventBus            = new BeeEventBus();

    /**
     * Default configs are replaced by setPlayerConfig. Callbacks read videoConfig for looping and
     * duration, so setPlayerConfig must run before playback callbacks arrive.
     */
    private UIConfig                        uiConfig            = new UIConfig();
    private VideoConfig                     videoConfig         = new VideoConfig();
    /**
     * The single report object for the session. It is handed to both the plugin manager and the
     * controller, so fields set by either end up in the same report.
     */
    private VideoReportEvent                reportEvent         = new VideoReportEvent();
    /**
     * Guards reportPlayStatistics so stop, completion and error send at most one report. play()
     * and play(long) clear it to allow the next report.
     */
    public boolean                          mHasReported        = false;

    /**
     * Bound to the main looper so runOnUIThread can post work from any thread.
     */
    private Handler                         mainHandler         = new Handler(Looper.getMainLooper());
    /**
     * Video size and file size stay 0 until the matching StateInfoListener callbacks set them.
     */
    private int                             videoWidth          = 0;
    private int                             videoHeight         = 0;
    private long                            videoFileSize       = 0;

    /**
     * Set when the file-size check finds a mobile network at hint level 2 or more. The pause
     * itself is deferred to onPrepared, and onStopped clears the flag.
     */
    private boolean                         pendingNetworkPause = false;

    /**
     * When true, network switches neither prompt, pause nor resume. onStopped clears it, so every
     * new session asks again.
     */
    public boolean                          mAllowPlayIn4G      = false;       // allow playing on mobile network

    /**
     * Action names for the listener's playerToolbarAction; within this class only
     * ACTION_TOOLBAR_FULLSCREEN is sent, from switchFullScreen.
     */
    public final static String              ACTION_MOBILENET_PLAY = "action_mobilenet_play";
    public final static String              ACTION_ERROR_REPLAY   = "action_error_replay";
    public final static String              ACTION_TOOLBAR_PLAY   = "action_toolbar_play";
    public final static String              ACTION_TOOLBAR_MUTE   = "action_toolbar_mute";
    public final static String              ACTION_TOOLBAR_FULLSCREEN = "action_toolbar_fullscreen";
    public final static String              ACTION_CENTER_PLAY    = "action_center_play";

    /**
     * Uses player type 0, which gives a URL play view.
     */
    public BeeVideoPlayerView(Context context) {
        super(context);
        initViews(context, 0);
    }

    /**
     * Any nonzero playerType builds a lazy play view instead of a URL one.
     */
    public BeeVideoPlayerView(Context context, int playerType) {
        super(context);
        initViews(context, playerType);
    }

    /**
     * Inflation constructor; like the one-argument form, it always uses player type 0.
     */
    public BeeVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, 0);
    }

    public BeeVideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, 0);
    }

    /**
     * Init play view
     * 
     * @param context
     * @param playerType 0 for URL playback, otherwise lazy
     */
    private void initViews(Context context, int playerType) {
        // Field initializers such as pluginManager, eventBus and networkListener have already run
        // at this point, so initViews can wire them together.
        LogUtils.logDebug("BeeVideoPlayerView", "initViews, type=" + playerType);

        this.context = context;
        this.playerType = playerType;
        // Setting the same report object here and on the controller below makes both sides write
        // into one report.
        pluginManager.setReportEvent(reportEvent);

        // inflate main view
        LayoutInflater.from(context).inflate(R.layout.layout_bee_video_player_view, this);
        // Plugins go into this container later, while the play view created below fills
        // fl_play_view_container.
        streamPlayContent = (FrameLayout) findViewById(R.id.fl_stream_play_content);
        final FrameLayout playViewContainer = (FrameLayout) findViewById(R.id.fl_play_view_container);
        final SightVideoPlayView playView;
        // Only the VideoPlayParams type differs between the two branches: TYPE_URL for 0 and
        // TYPE_LAZY for anything else.
        if (playerType == 0) {
            LogUtils.logDebug("BeeVideoPlayerView", "initViews, Set TYPE_URL");
            VideoPlayParams params = new VideoPlayParams();
            params.mType = VideoPlayParams.TYPE_URL;
            playView = new SightVideoPlayView(context, params);
        } else {
            LogUtils.logDebug("BeeVideoPlayerView", "initViews, Set TYPE_LAZY");
            VideoPlayParams params = new VideoPlayParams();
            params.mType = VideoPlayParams.TYPE_LAZY;
            playView = new SightVideoPlayView(context, params);
        }
        // The play view fills its container in both dimensions.
        playViewContainer.addView(playView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // setup play controller
        mVideoController = new SightVideoPlayController(playView);
        // Recorded in the report as the player core used for this session.
        reportEvent.playerCore = "alipay";
        mVideoController.setReportEvent(reportEvent);
        // Detailed state callbacks go to StateInfoListener, which updates plugins and the report.
        // The plain state-change listener below only forwards old and new states to the caller.
        mVideoController.setStateInfoListener(new StateInfoListener());
        mVideoController.setEventBus(eventBus);
        // The listener is tested before posting and again inside the runnable, so a listener
        // cleared in between receives nothing.
        mVideoController.setStateChangedListener(new BasePlayerProxy.IStateChangedListener() {
            @Override
            public final void onStateChanged(final int oldState, final int newState) {
                if (null != listener)
                    runOnUIThread(new Runnable() {
                        @Override
                        public final void run() {
                            if (null != listener)
                                listener.playerStateChanged(oldState, newState);
                        }
                    });
            }
        });

        // Gesture callbacks for GestureHandle. Type 1 marks a horizontal scroll and -1 a vertical
        // one.
        mGestureHandler = new GestureHandle(new IPlayerPlugin.IGestureListener() {
            // The position when the scroll began, and the running target. Both are shared by
            // onScrollStart, onScroll and onScrollEnd, and a seek only happens when they differ at
            // the end.
            long startPosition = 0;
            long position      = 0;

            @Override
            public final void onClicked(final Point clickPoint) {
                LogUtils.logInfo("BeeVideoPlayerView", "onClicked, point=" + clickPoint);
                // Taps do nothing while the player is idle or buffering.
                if (mVideoController.isIdle() || mVideoController.isBuffering()) {
                    LogUtils.logDebug("BeeVideoPlayerView", "onClicked, isInError or Buffering, return");
                    return;
                }

                // Works as a toggle. If any auto-hide control is showing, everything is hidden;
                // otherwise everything is shown, with auto-hide only while playing.
                showOrHideAll("Gesture-onClicked", !isAnyAutoHideControlShowing(), isPlaying(), true);
                // Re-shows the toolbar after the toggle, so alwaysShowBottomBar wins even when the
                // tap hid everything.
                if (null != uiConfig && uiConfig.alwaysShowBottomBar) {
                    showOrHideView("std_tool_bar", true, false, false);
                }

                if (null != listener) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public final void run() {
                            // The raw tap point is mapped to video coordinates by the controller
                            // on the UI thread, and the listener receives both points.
                            Point realPoint = mVideoController.getTouchPoint(clickPoint.x, clickPoint.y);
                            if (null != listener)
                                listener.onViewClicked(clickPoint, realPoint);
                        }
                    });
                }

                // In full screen, a tap also keeps the system bars hidden.
                if (mIsFullScreen && null != context && context instanceof Activity) {
                    BeeSystemUtils.hideSystemBar((Activity)context);
                }
            }

            @Override
            public final void onScrollStart(int type) {
                LogUtils.logDebug("BeeVideoPlayerView", "onScrollStart, type=" + type);
                // needGestureOper false turns off every scroll gesture. onScroll and onScrollEnd
                // make the same check, so nothing moves and no seek follows.
                if (null != uiConfig && !uiConfig.needGestureOper)
                    return;
                // Type 1 is a horizontal scroll, so the progress gesture can be disabled
                // separately from the other gestures; then this scroll ends with no seek.
                if (type == 1 && null != uiConfig && !uiConfig.needProgressGesture) {
                    position = startPosition;
                    return;
                }
                // Both values start at the controller's current position; only horizontal onScroll
                // calls move position away from it.
                startPosition = mVideoController.getCurrentPosition();
                position = startPosition;

                // Hides the controls and buffering hint during a drag so that only the center
                // prompt shows the value being changed.
                showOrHideAll("Gesture-onScrollStart", false, false, false);
                showOrHideView("buffering_hint", false, false, false);
                showOrHideView("center_gesture_prompt", true, false, false);
                // full screen, hide system bar
                if (mIsFullScreen && null != context && context instanceof Activity) {
                    BeeSystemUtils.hideSystemBar((Activity)context);
                }
            }

            @Override
            public final void onScrollEnd() {
                LogUtils.logDebug("BeeVideoPlayerView", "onScrollEnd");
                if (null != uiConfig && !uiConfig.needGestureOper) {
                    return;
                }

                showOrHideView("center_gesture_prompt", false, false, false);
                // Scrolls that never moved the position, such as a vertical brightness or volume
                // drag, end here without a seek or a listener call.
                if (position != startPosition) {
                    LogUtils.logDebug("BeeVideoPlayerView", "onScrollEnd, Call seek to position = " + position);
                    // update player ui
                    if (null != listener)
                        listener.onProgressUpdate(position, reportEvent.playDuration, duration);
                    // The listener gets the target position before the seek starts, so caller UI
                    // updates at once.
                    mVideoController.notifySeekStart(position);
                    // special process for youku player
                    if (mVideoController instanceof YoukuVideoPlayController && duration - position < 800) {
                        // near the end point, do nothing
                    } else {
                        // For a Youku controller close to the end the resume is skipped; for
                        // example, duration 60000 and position 59500 leave 500, which is under
                        // 800. Every other case resumes through play(), which itself does nothing
                        // while the network prompt is showing.
                        play();
                    }
                }
            }

            @Override
            public final void onScroll(int type, int delta, Point touch, float distanceX, float distanceY) {
                // Same switches as onScrollStart, checked again because onScroll is called
                // separately for every move event.
                if (null != uiConfig && !uiConfig.needGestureOper)
                    return;
                if (type == 1 && null != uiConfig && !uiConfig.needProgressGesture)
                    return;

                // Horizontal drags change only the local target position. The real seek waits for
                // onScrollEnd.
                if (type == 1) {
                    LogUtils.logDebug("BeeVideoPlayerView", "onScroll, type=HORIZONTAL, direction=" + delta
                        + ", distanceX=" + distanceX);
                    // Each move event steps by one two-hundredth of the duration. For example, a
                    // duration of 60000 gives a step of 300, so ten forward events move the target
                    // by 3000.
                    long step = (long) (duration / 200.0F);
                    // The sign of distanceX sets the direction, and the result is clamped to the
                    // range 0 to duration; a distanceX of exactly 0 changes nothing.
                    if (distanceX > 0) {
                        position += step; // forward
                        if (position > duration) {
                            position = duration;
                        }
                    } else if (distanceX < 0) {
                        position -= step; // backward
                        if (position < 0) {
                            position = 0;
                        }
                    }
                    // update gesture UI
                    BaseUIPlugin plugin = pluginManager.getPlugin("center_gesture_prompt");
                    if (null != plugin) {
                        // The last argument tells the center prompt which value it shows: 2 here
                        // for seek progress, 0 for brightness and 1 for volume below.
                        plugin.updateProgress(position, duration, 2);
                    }
                    // update toolbar
                    plugin = pluginManager.getPlugin("std_tool_bar");
                    if (null != plugin) {
                        // The toolbar and slice progress bar show the drag target before any seek
                        // happens.
                        plugin.updateProgress(position, duration, -1);
                    }
                    plugin = pluginManager.getPlugin("slice_progress_bar");
                    if (null != plugin) {
                        plugin.updateProgress(position, duration, -1);
                    }
                } else if (type == -1) {
                    // Vertical drags adjust a device setting instead of the position, so
                    // onScrollEnd finds no change and does not seek.
                    LogUtils.logDebug("BeeVideoPlayerView", "onScroll, type=VERTICAL, direction=" + delta);
                    // The left half of the video width controls brightness and the right half
                    // volume. For example, with a width of 1080 a touch at x 540 or less adjusts
                    // brightness.
                    Point videoSize = mVideoController.getVideoSize();
                    if (touch.x <= (videoSize.x / 2)) {
                        // systemUtils is null when the context is not an Activity, and then
                        // vertical drags do nothing.
                        if (null != systemUtils) {
                            // adjust brightness
                            int val = systemUtils.adjustBrightness((int) -distanceY);
                            // update player ui
                            BaseUIPlugin plugin = pluginManager.getPlugin("center_gesture_prompt");
                            if (null != plugin) {
                                // The adjusted value is shown against a fixed maximum of 100.
                                plugin.updateProgress(val, 100L, 0);
                            }
                        }
                    } else {
                        // Volume uses the same negated vertical distance as brightness.
                        if (null != systemUtils) {
                            // adjust volume
                            int val = systemUtils.adjustVolume((int) -distanceY);
                            // update player ui
                            BaseUIPlugin plugin = pluginManager.getPlugin("center_gesture_prompt");
                            if (null != plugin) {
                                plugin.updateProgress(val, 100L, 1);
                            }
                        }
                    }
                }
            }
        });

        // The plugin manager gets the same gesture handler, so plugins can pass touches into the
        // same gesture logic.
        pluginManager.setGestureHandler(mGestureHandler);

        // A simpler touch path without scroll gestures, used for the NBVideoPlayerComponent
        // business id when the view is not in full screen.
        touchListener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, final MotionEvent event) {
                LogUtils.logDebug("BeeVideoPlayerView", "onTouch");
                if (mVideoController.isIdle() || mVideoController.isBuffering()) {
                    LogUtils.logDebug("BeeVideoPlayerView", "onTouch, isInError or Buffering, return");
                    // Returning mIsFullScreen consumes the touch only in full screen, even when it
                    // is ignored here because the player is idle or buffering.
                    return mIsFullScreen;
                }

                int action = MotionEventCompat.getActionMasked(event);
                if (action == MotionEvent.ACTION_DOWN) {
                    // Only ACTION_DOWN toggles the controls; every touch event, move and up
                    // included, is still reported to the listener below.
                    showOrHideAll("Gesture-onTouch", !isAnyAutoHideControlShowing(), isPlaying(), true);
                    if (null != uiConfig && uiConfig.alwaysShowBottomBar) {
                        showOrHideView("std_tool_bar", true, false, false);
                    }
                }

                if (null != listener) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public final void run() {
                            // The raw touch point is passed as both the tap point and the video
                            // point, with no mapping through the controller.
                            Point motion = new Point((int) event.getX(), (int) event.getY());
                            if (null != listener)
                                listener.onViewClicked(motion, motion);
                        }
                    });
                }
                return mIsFullScreen;
            }
        };

        // Only an Activity context gets system utilities; without them, brightness, volume and the
        // onPlayStart and onPlayStop hooks are skipped.
        if (context instanceof Activity) {
            systemUtils = new BeeSystemUtils((Activity) context);
        }

        LogUtils.logDebug("BeeVideoPlayerView", "initViews Finished");
    }

    /**
     * Apply video and UI configuration.
     * 
     * @param videoConfig
     * @param uiConfig
     */
    public void setPlayerConfig(VideoConfig videoConfig, UIConfig uiConfig) {
        // Both configs are required; a null for either throws before any state changes.
        if (null == videoConfig || null == uiConfig) {
            throw new RuntimeException("setPlayerConfig, videoConfig or uiConfig is null!");
        }

        LogUtils.logDebug("BeeVideoPlayerView", "setPlayerConfig, videoConfig=" + videoConfig);
        LogUtils.logDebug("BeeVideoPlayerView", "setPlayerConfig, uiConfig=" + uiConfig);
        // Both configs are stored by reference, so the extraInfo values written below change the
        // caller's uiConfig object.
        this.videoConfig = videoConfig;
        if (null != uiConfig)
            this.uiConfig = uiConfig;

        // parse extra info
        if (null != videoConfig.extraInfo) {
            try {
                JSONObject obj = videoConfig.extraInfo;
                // An empty or missing bottomBarShowMode leaves the flags as given. "showWhenTap"
                // turns off showing the bar when playback starts, and "alwaysShow" keeps it up
                // after every tap toggle.
                String val = JSONUtils.getString(obj, "bottomBarShowMode", "");
                if (!TextUtils.isEmpty(val)) {
                    if ("showWhenTap".equals(val)) {
                        this.uiConfig.showBottomBarWhenStarted = false;
                    } else if ("alwaysShow".equals(val)) {
                        this.uiConfig.alwaysShowBottomBar = true;
                    }
                }

                // Assigned unconditionally, so when the key is missing the empty default replaces
                // any color the caller set.
                val = JSONUtils.getString(obj, "seekBarForeColor", "");
                this.uiConfig.seekbarForeColor = val;
                
                // festival id
                val = JSONUtils.getString(obj, "festivalId", "");
                // The festival id goes only into the report; with no key it becomes the empty
                // default.
                if (null != reportEvent) {
                    reportEvent.festivalId = val;
                }
            } catch (Exception e) {
                // A parse failure only logs. Any fields set before the exception keep their new
                // values and setup continues.
                LogUtils.logWarn("BeeVideoPlayerView", "setPlayerConfig, parse extraInfo exception");
            }
        }

        // Copies the identifying config fields into the report before the source kind is worked
        // out from the video id.
        reportEvent.businessId = videoConfig.businessId;
        reportEvent.videoVid = videoConfig.videoId;
        reportEvent.productType = videoConfig.playMode;
        // The prefix decides protocol and source. A value starting with https gives "https"/"net",
        // rtmp gives "rtmp"/"net", a leading slash gives "file"/"local", and any other non-empty
        // id gives "id"/"net"; an empty id leaves both fields unchanged.
        if (!TextUtils.isEmpty(reportEvent.videoVid)) {
            // https is tested before http because every https value also starts with http.
            if (reportEvent.videoVid.startsWith("https")) {
                reportEvent.protoFormat = "https";
                reportEvent.playWay = "net";
            } else if (reportEvent.videoVid.startsWith("http")) {
                reportEvent.protoFormat = "http";
                reportEvent.playWay = "net";
            } else if (reportEvent.videoVid.startsWith("rtmp")) {
                reportEvent.protoFormat = "rtmp";
                reportEvent.playWay = "net";
            } else if (reportEvent.videoVid.startsWith("/")) {
                reportEvent.protoFormat = "file";
                reportEvent.playWay = "local";
            } else {
                reportEvent.protoFormat = "id";
                reportEvent.playWay = "net";
            }
        }

        // uiConfig here is the same object as this.uiConfig, so the plugins see the extraInfo
        // changes made above.
        applyPluginConfig(uiConfig, videoConfig);

        // The controller is initialised only after the plugins exist, so callbacks it triggers can
        // find them.
        mVideoController.notifyInited(this.videoConfig);

        // The listener is removed and then added, so setPlayerConfig can be called again with the
        // same listener object. onReleased removes it at the end.
        NetworkUtil.getInstance().removeNetworkListener(networkListener);
        NetworkUtil.getInstance().addNetworkListener(networkListener);
    }

    /**
     * Call before setPlayerConfig, because applyPluginConfig reads the app id and key back from
     * the controller into the video config.
     */
    public void setAppId(String appId, String appKey) {
        LogUtils.logDebug("BeeVideoPlayerView", "setAppId, appId=" + appId);
        mVideoController.setAppId(appId, appKey);
        // The app id is also recorded in the report as the source app.
        reportEvent.sourceAppId = appId;
    }

    /**
     * Apply controls configuration
     * 
     * @param uiConfig
     * @param config
     */
    private void applyPluginConfig(UIConfig uiConfig, VideoConfig config) {
        // The controller's app key is stored in the config's appVersion field, so the plugins
        // inflated next receive both values.
        config.appId = mVideoController.getAppId();
        config.appVersion = mVideoController.getAppKey();

        // Plugins are built from both configs and added to streamPlayContent.
        pluginManager.inflatePlugins(context, uiConfig, config, streamPlayContent);
        // The NBVideoPlayerComponent business id gets the plain touchListener, with no scroll
        // gestures; all other ids get the gesture handler. switchFullScreen makes the same choice
        // again.
        if ("NBVideoPlayerComponent".equals(config.businessId)) {
            mVideoController.setTouchListener(touchListener);
        } else {
            mVideoController.setTouchListener(mGestureHandler);
        }
    }

    /**
     * The thumbnail string is passed straight to the controller's setSource.
     */
    public void loadVideoThumb(String thumb) {
        mVideoController.setSource(thumb);
    }

    /**
     * Starts or resumes playback unless the mobile-network prompt is showing, so a play request
     * cannot get past that prompt.
     */
    public void play() {
        LogUtils.logDebug("BeeVideoPlayerView", "play");
        BaseUIPlugin plugin = pluginManager.getPlugin("network_prompt");
        if (null != plugin && plugin.isShowing()) {
            LogUtils.logWarn("BeeVideoPlayerView", "play when network hint is showing");
            return;
        }
        // Clearing mHasReported lets the next stop, completion or error send a fresh report.
        mHasReported = false;
        mVideoController.notifyPlaying();
    }

    /**
     * Same guard and report reset as play(), but starting from the given point.
     */
    public void play(long sec) {
        LogUtils.logDebug("BeeVideoPlayerView", "play, time=" + sec);
        BaseUIPlugin plugin = pluginManager.getPlugin("network_prompt");
        if (null != plugin && plugin.isShowing()) {
            LogUtils.logWarn("BeeVideoPlayerView", "play when network hint is showing");
            return;
        }
        mHasReported = false;
        mVideoController.notifyPlaying((int)sec);
    }

    /**
     * A plain pause counts as a user pause, which a later switch back to Wi-Fi will not undo.
     */
    public void pause() {
        LogUtils.logDebug("BeeVideoPlayerView", "pause");
        pause(PauseAction.ACTION_USER);
    }

    public void pause(PauseAction action) {
        LogUtils.logDebug("BeeVideoPlayerView", "pause, type=" + action);
        // The reason is stored before the controller pauses, so the network listener can read it
        // when Wi-Fi comes back.
        pauseAction = action;
        mVideoController.notifyPaused();
    }

    /**
     * Marks the exit as a user exit before realStop sends the report, so the report carries it.
     */
    public void stop() {
        LogUtils.logDebug("BeeVideoPlayerView-ReleaseCall", "stop, this=" + this);
        reportEvent.exitWay = "userexit";
        realStop(true);
        LogUtils.logDebug("BeeVideoPlayerView-ReleaseCall", "stop finished, this=" + this);
    }

    public void realStop(boolean interrupted) {
        // Re-arms the once-per-cycle network check for the next file-size callback and makes the
        // network listener ignore changes until then.
        pendingNetworkCheck = true;
        mVideoController.notifyStopped(interrupted);
        // Sends the report unless one was already sent since the last play call.
        reportPlayStatistics(reportEvent);
    }

    /**
     * Only tells the controller; the plugins and the network listener are released later in
     * onReleased.
     */
    public void release() {
        LogUtils.logDebug("BeeVideoPlayerView-ReleaseCall", "release, this=" + this);
        mVideoController.notifyReleased();
        LogUtils.logDebug("BeeVideoPlayerView-ReleaseCall", "release finished, this=" + this);
    }

    public void mute(boolean mute) {
        LogUtils.logDebug("BeeVideoPlayerView", "mute, mute=" + mute);
        // The toolbar's mute state is updated as well, so its icon matches the controller.
        mVideoController.setMuted(mute);
        // update toolbar
        IPlayerPlugin plugin = pluginManager.getPlugin("std_tool_bar");
        if (null != plugin) {
            plugin.setMute(mute);
        }
    }

    /**
     * Negative values are clamped, so seek(-5) seeks to 0; there is no upper clamp here.
     */
    public void seek(long sec) {
        LogUtils.logDebug("BeeVideoPlayerView", "seek, time=" + sec);
        if (sec < 0)
            sec = 0;
        mVideoController.notifySeekStart(sec);
    }

    public void setPlayRate(float rate) {
        LogUtils.logDebug("BeeVideoPlayerView", "setPlayRate, rate=" + rate);
        // The rate is passed to the controller unchanged.
        mVideoController.setPlaybackRate(rate);
    }

    /**
     * Set video rotation
     */
    public void setVideoRotation(int rot) {
        // The rotation value is passed unchanged to the controller as a scale mode.
        mVideoController.setScaleMode(rot);
        return;
    }

    public int setWaterMarkInfo(int mode, String path, int width, int height, float x, float y, float scale) {
        return -1;
    }

    /*********************************************************************
     *                         Player Property                           *
     *********************************************************************/
    public int getPlayerType() {
        return playerType;
    }

    public boolean isPlaying() {
        return mVideoController.isPlaying();
    }

    public boolean isPaused() {
        return mVideoController.isPaused();
    }

    public Point getTouchPoint(int x, int y) {
        return mVideoController.getTouchPoint(x, y);
    }

    /**
     * Read live from the controller each time, unlike duration, which is cached.
     */
    public long getCurrentPosition() {
        return mVideoController.getCurrentPosition();
    }

    /**
     * 0 until the first onPrepared resolves it, either from the bundle or from the config.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 0 until onVideoSizeChanged reports a size.
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Get event bus
     * 
     * @return the event bus
     */
    public BeeEventBus getEventBus() {
        // The same bus the controller posts to, so subscribers see both the controller's events
        // and this view's events.
        return eventBus;
    }

    /**
     * Get video file size, default 0
     * 
     * @return video file size
     */
    public long getVideoFileSize() {
        // Set by onVideoFileSizeChanged; the same value also feeds the network prompt's flow rate.
        return videoFileSize;
    }

    /*********************************************************************
     *                          Plugin Control                           *
     *********************************************************************/
    public void setBeeVideoPlayerListener(BeeVideoPlayerListener listener) {
        // The plugin manager gets the same listener, so plugins and this view report to one
        // caller.
        this.listener = listener;
        pluginManager.setBeeVideoPlayerListener(listener);
    }

    /**
     * Show or hide plugin view
     * 
     * @param tag
     * @param isShow
     * @param autoHide
     * @param withAnim
     */
    public void showOrHideView(String tag, boolean isShow, boolean autoHide, boolean withAnim) {
        // Plugin visibility is always changed by tag through the manager. A tag with no plugin
        // goes to the manager as well, and this class does not check for it.
        pluginManager.showOrHideView(tag, isShow, autoHide, withAnim);
    }

    /**
     * Add view to player
     * 
     * @param tag
     * @param view
     */
    public void addViewWithTAG(String tag, BaseUIPlugin view) {
        // Registers a caller-supplied plugin under the tag; the tag names used in this class only
        // reach it if it is added under one of them.
        pluginManager.addPlugin(tag, view);
    }

    /**
     * Remove view by tag
     * 
     * @param tag
     */
    public void removeViewWithTAG(String tag) {
        // After removal, every getPlugin call for this tag returns null, and the null checks in
        // this class skip it.
        pluginManager.removePlugin(tag);
    }

    /*********************************************************************
     *                   Player Event & Callback                         *
     *********************************************************************/
    private View.OnTouchListener touchListener;

    /**
     * Why playback was last paused, as kept in pauseAction. Only ACTION_NETWORK and ACTION_DEFAULT
     * allow an automatic resume when Wi-Fi returns.
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public enum PauseAction {
        ACTION_DEFAULT,     // default
        ACTION_USER,        // user click pause btn
        ACTION_SEEK,
        ACTION_NETWORK,     // mobile net
        ACTION_UI_PAUSED;
    }

    /********************************************************************
     *                            Network
     ********************************************************************/
    private NetworkUtil.NetworkListener networkListener = new NetworkUtil.NetworkListener() {
        // Runs on every network change, but only acts on switches between Wi-Fi or no network and
        // a mobile network.
        @Override
        public final void onNetworkChanged(NetworkUtil.Network ot, NetworkUtil.Network nt) {
            LogUtils.logWarn("BeeVideoPlayerViewNetworkUtil", "onNetworkChanged, ot=" + ot + ", nt=" + nt);
            // If it has valid video ID, do not check network change
            if (mVideoController.hasValidVideoId() || pendingNetworkCheck) {
                return;
            }

            // A mobile network here means any enum constant declared from NETWORK_MOBILE_FAST up
            // to, but not including, NETWORK_NONE, so the check depends on the enum's declaration
            // order.
            if ((ot == NetworkUtil.Network.NETWORK_WIFI || ot == NetworkUtil.Network.NETWORK_NONE)
                && nt.ordinal() >= NetworkUtil.Network.NETWORK_MOBILE_FAST.ordinal()
                && nt.ordinal() < NetworkUtil.Network.NETWORK_NONE.ordinal()) {
                LogUtils.logWarn("BeeVideoPlayerViewNetworkUtil", "onNetworkChanged, wifi switched to mobile net");
                // A caller that already allowed mobile playback gets neither the prompt nor a
                // pause.
                if (mAllowPlayIn4G)
                    return;
                updateNetworkHint(true);

                // The prompt always shows, but a running video is paused only at hint level 2 or
                // more, and the pause is tagged so Wi-Fi can resume it.
                if (isPlaying()) {
                    if (null != uiConfig && uiConfig.mobileNetHintLevel >= 2) {
                        pause(PauseAction.ACTION_NETWORK);
                    }
                }
            } else if (nt == NetworkUtil.Network.NETWORK_WIFI
                && ot.ordinal() >= NetworkUtil.Network.NETWORK_MOBILE_FAST.ordinal()
                && ot.ordinal() < NetworkUtil.Network.NETWORK_NONE.ordinal()) {
                LogUtils.logWarn("BeeVideoPlayerViewNetworkUtil", "onNetworkChanged, mobile net switch to wifi");
                if (mAllowPlayIn4G)
                    return;
                // Hides the prompt. Then only a pause caused by the network, or one with no
                // recorded reason, is resumed, so a user pause stays paused.
                updateNetworkHint(false);

                // play back
                if (isPaused() && (pauseAction == PauseAction.ACTION_NETWORK
                    || pauseAction == PauseAction.ACTION_DEFAULT)) {
                    if (!pendingNetworkCheck)
                        play();
                }
            }
        }
    };

    /**
     * Shows or hides the mobile-network prompt together with the controls that go with it; the top
     * toolbar follows only in full screen.
     */
    private void updateNetworkHint(boolean hint) {
        if (hint) {
            showOrHideView("network_hint", true, true, true);
            showOrHideView("network_prompt", true, false, false);
            // The main controls are hidden behind the prompt, and close_btn is shown again
            // afterwards because showOrHideAll has just hidden it; this order matters.
            showOrHideAll("NetHint-showHint", false, false, false);
            showOrHideView("close_btn", true, false, false);
            
            if (mIsFullScreen) {
                showOrHideView("top_tool_bar", true, false, false);
            }
            
            if (null != listener) {
                // Calls onFirstFrameRendered directly on the calling thread, not through
                // runOnUIThread as most other listener calls are.
                listener.onFirstFrameRendered();
            }
        } else {
            // Hiding clears both prompt plugins, but leaves the other controls as they are.
            showOrHideView("network_hint", false, false, false);
            showOrHideView("network_prompt", false, false, false);
            
            if (mIsFullScreen) {
                showOrHideView("top_tool_bar", false, false, false);
            }
        }
    }

    /********************************************************************
     *                            Player State
     ********************************************************************/
    /**
     * Reset all controls' states
     */
    private void resetControls() {
        // Returns the plugins to their idle look after a stop, error or non-looping completion.
        LogUtils.logDebug("BeeVideoPlayerView", "resetControls");
        // The plugins are reset before the views are hidden: seeking is cleared, progress is set
        // against duration, and playing is marked false.
        pluginManager.notifySeeking();
        pluginManager.updateProgress(duration);
        pluginManager.notifyPlaying(false);

        showOrHideView("std_tool_bar", false, false, false);
        showOrHideView("slice_progress_bar", false, false, false);
        showOrHideView("center_play_btn", false, false, false);
        // close_btn is the one control left visible after a reset.
        showOrHideView("close_btn", true, false, false);    // always show
        showOrHideView("buffering_hint", false, false, false);
        showOrHideView("error_hint", false, false, false);
        showOrHideView("network_prompt", false, false, false);
        // Also clears any network prompt, so a later session does not start with a stale one.
        updateNetworkHint(false);

        // The seek bar stays disabled until onPlaying enables it again.
        setSeekbarEnabled(false);
    }

    /**
     * Show or hide all controls
     * 
     * @param action
     * @param isShow
     * @param autoHide
     * @param withAnim
     */
    public void showOrHideAll(String action, boolean isShow, boolean autoHide, boolean withAnim) {
        // Changes the three main controls together and passes the same auto-hide and animation
        // flags to each.
        LogUtils.logDebug("BeeVideoPlayerView", "showOrHideAll, Action=" + action + ", show=" + isShow);
        showOrHideView("std_tool_bar", isShow, autoHide, withAnim);
        showOrHideView("center_play_btn", isShow, autoHide, withAnim);
        showOrHideView("close_btn", isShow, autoHide, withAnim);
        // top_tool_bar can only show in full screen; outside full screen it is hidden whatever
        // isShow says.
        if (mIsFullScreen) {
            showOrHideView("top_tool_bar", isShow, autoHide, withAnim);
        } else {
            showOrHideView("top_tool_bar", false, false, false);
        }
    }

    /**
     * Record a control's visibility change
     * 
     * @param isShow
     *            is showing
     * @param uiView
     *            the control
     * @param uiTag
     *            control unique id
     */
    public void setControlsVisChanged(boolean isShow, BaseUIPlugin uiView, String uiTag) {
        // Calls with a null plugin or an empty tag are ignored.
        if (null == uiView || TextUtils.isEmpty(uiTag)) {
            return;
        }

        // The plugin's own isShowing() is recorded, not the isShow argument, which is only logged.
        boolean isControlShowing = uiView.isShowing();
        boolean isAutoHide = uiView.isAutoHide();

        LogUtils.logDebug("BeeVideoPlayerView", "setControlsVisChanged, tag=" + uiTag + ", isControlShowing="
            + isControlShowing + ", isShow=" + isShow + ", isAutoHide=" + isAutoHide);

        // Only auto-hide controls are tracked, so non-auto-hide controls never affect the tap
        // toggle.
        if (isAutoHide) {
            autoHideStates.put(uiTag, isControlShowing);
        }
    }

    /**
     * Judge current auto hide controls' states
     * 
     * @return any one controls is showing
     */
    private boolean isAnyAutoHideControlShowing() {
        // An empty map counts as nothing showing, so the first tap shows the controls.
        if (autoHideStates.size() == 0)
            return false;

        boolean showing = false;
        Set<String> keys = autoHideStates.keySet();
        if (null != keys) {
            for (String s : keys) {
                // ORs every recorded state; a single showing auto-hide control makes the result
                // true.
                showing |= autoHideStates.get(s);
            }
        }

        return showing;
    }

    private void setSeekbarEnabled(boolean enabled) {
        // Does nothing unless the toolbar plugin exists and is a StdToolbarPlugin.
        BaseUIPlugin plugin = pluginManager.getPlugin("std_tool_bar");
        if (null != plugin && plugin instanceof StdToolbarPlugin) {
            StdToolbarPlugin toolbar = (StdToolbarPlugin) plugin;
            toolbar.setSeekbarEnabled(enabled);
        }
    }

    /********************************************************************
     *                            Orientation
     ********************************************************************/
    /**
     * Current full screen status
     * 
     * @return full screen
     */
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public void setScreenDirection(int direction) {
        // Only stored; nothing in this class changes orientation from it.
        mScreenDirection = direction;
    }

    public int getScreenDirection() {
        return mScreenDirection;
    }

    /**
     * Switch full screen
     * 
     * @param fullscreen
     *            full screen
     */
    public void switchFullScreen(final boolean fullscreen) {
        // All of the switch runs on the UI thread, and posting it makes the switch take effect
        // later when called from another thread.
        runOnUIThread(new Runnable() {
            @Override
            public final void run() {
                LogUtils.logDebug("BeeVideoPlayerView", "switchFullScreen, current mIsFullScreen=" + mIsFullScreen
                    + ", request fullscreen=" + fullscreen);
                // Asking for the mode already in use returns early, with no listener call and no
                // bus event.
                if (mIsFullScreen == fullscreen) {
                    return;
                }

                mIsFullScreen = fullscreen;

                // The listener is notified before the toolbar and touch handler change.
                if (null != listener) {
                    listener.playerToolbarAction(ACTION_TOOLBAR_FULLSCREEN, mIsFullScreen);
                }
                BaseUIPlugin plugin = pluginManager.getPlugin("std_tool_bar");
                if (null != plugin && plugin instanceof StdToolbarPlugin) {
                    ((StdToolbarPlugin) plugin).setFullScreen(mIsFullScreen);
                }

                // NBVideoPlayerComponent uses the plain touchListener only outside full screen; in
                // full screen, and for every other id, the gesture handler is used.
                if (null != videoConfig && "NBVideoPlayerComponent".equals(videoConfig.businessId) && !mIsFullScreen) {
                    mVideoController.setTouchListener(touchListener);
                } else {
                    mVideoController.setTouchListener(mGestureHandler);
                }

                if (mIsFullScreen) {
                    // top_tool_bar auto-hides unless the network prompt is showing.
                    showOrHideView("top_tool_bar", true, !isControlShowing("network_prompt"), false);
                }

                // Posts a screen-mode change on the shared bus after every real switch.
                if (null != eventBus) {
                    PlayerEvent event = new PlayerEvent("beebus://ui/screen_mode_changed");
                    eventBus.post(event);
                }
            }
        });
    }

    /**
     * Hides the plugin without animation, and only when it exists and is showing.
     */
    private void hidePlugin(String tag) {
        BaseUIPlugin plugin = pluginManager.getPlugin(tag);
        if (null != plugin && plugin.isShowing()) {
            plugin.hideControl(false);
        }
    }

    /**
     * Control is showing
     * @param tag the plugin tag
     * @return is showing
     */
    public boolean isControlShowing(String tag) {
        // False both when the plugin is hidden and when no plugin has this tag.
        BaseUIPlugin tb = pluginManager.getPlugin(tag);
        return (null != tb && tb.isShowing());
    }

    /********************************************************************
     *                            Utils
     ********************************************************************/
    /**
     * Run on UI thread
     * 
     * @param runnable
     */
    protected void runOnUIThread(Runnable runnable) {
        // A null runnable is ignored.
        if (null == runnable)
            return;

        // On the main thread the runnable runs at once and in order with the caller; from other
        // threads it is posted and runs later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // statistics functions
    private void reportPlayStatistics(VideoReportEvent reportEvent) {
        // Sends at most one report between play calls; later stop, completion or error calls find
        // the flag set and send nothing.
        if (!mHasReported) {
            VideoStatistics.reportOnePlay(reportEvent);
            mHasReported = true;
        }
    }

    /**
     * Receives the controller's playback callbacks, updates duration, size, report and plugins,
     * and forwards events to the caller.
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    private final class StateInfoListener implements IStateInfoListener {
        @Override
        public final void onProgressUpdate(final long val, long bufferingVal) {
            // Each progress tick updates both progress plugins and hides any leftover buffering,
            // placeholder or error views.
            LogUtils.logDebug("BeeVideoPlayerView", "onProgressUpdate, val=" + val);
            // Update progress controls
            IPlayerPlugin plugin = pluginManager.getPlugin("std_tool_bar");
            if (plugin != null) {
                // The four-argument form also passes the buffered position, unlike the
                // three-argument form used while dragging.
                plugin.updateProgress(val, bufferingVal, duration, -1);
            }
            plugin = pluginManager.getPlugin("slice_progress_bar");
            if (plugin != null) {
                plugin.updateProgress(val, bufferingVal, duration, -1);
            }
            
            // Progress means frames are arriving, so these hints are cleared even if no
            // buffering-end or error-clear callback came.
            hidePlugin("buffering_hint");
            hidePlugin("place_holder");
            hidePlugin("error_hint");

            // Update report event
            reportEvent.playDuration += 500;
            // playDuration has just grown by a fixed 500, one step per progress callback; 20
            // callbacks give 10000, whatever the real interval between them.
            reportEvent.avgVideoBitrate = mVideoController.getBitrate();
            reportEvent.avgVideoFps = mVideoController.getVideoFps();
            reportEvent.videoDuration = duration;
            
            // customize looping
            if (videoConfig.selfLooping && videoConfig.loopingStartPos >= 0
                && videoConfig.loopingStopPos > videoConfig.loopingStartPos
                && val > videoConfig.loopingStopPos) {
                // Self-looping needs a start of 0 or more and a stop after the start. For example,
                // with start 2000 and stop 8000, a progress value of 8500 seeks back to 2000.
                LogUtils.logInfo("BeeVideoPlayerView", "onProgressUpdate, Self Looping reach end point");
                mVideoController.notifySeekStart(videoConfig.loopingStartPos);
            }

            // update player ui
            if (null != listener)
                runOnUIThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (null != listener)
                            listener.onProgressUpdate(val, reportEvent.playDuration, duration);
                    }
                });
        }

        @Override
        public final void onVideoSizeChanged(int width, int height, Bundle bundle) {
            LogUtils.logDebug("BeeVideoPlayerView", "onVideoSizeChanged, " + width + "x" + height);
            videoWidth = width;
            videoHeight = height;
            // The report stores the size as "widthxheight", for example "1280x720".
            reportEvent.videoDefinition = width + "x" + height;
            
            if (null != listener) {
                // The listener gets null instead of the received bundle.
                listener.onVideoSizeChanged(videoWidth, videoHeight, null);
            }
        }
        
        @Override
        public final void onVideoFileSizeChanged(long size) {
            LogUtils.logDebug("BeeVideoPlayerView", "onVideoFileSizeChanged, fileSize=" + size);
            videoFileSize = size;
            
            // A plugin registered under network_prompt must be a MobileNetPromptPlugin, since it
            // is cast without a type check.
            if (null != pluginManager.getPlugin("network_prompt")) {
                ((MobileNetPromptPlugin)pluginManager.getPlugin("network_prompt")).setFlowRate(uiConfig.showFlowRate, size);
            }
            
            // The mobile-network check runs once per play cycle and only at hint level 1 or more;
            // clearing the flag also lets the network listener start acting.
            if (pendingNetworkCheck && uiConfig.mobileNetHintLevel > 0) {
                pendingNetworkCheck = false;
                boolean isMobileNet = false;
                NetworkUtil.getInstance();
                NetworkUtil.Network curNetwork = NetworkUtil.getNetwork(context);
                // Only the three mobile constants count as mobile; Wi-Fi, no network and any other
                // value do not prompt.
                switch (curNetwork) {
                    case NETWORK_MOBILE_FAST:
                    case NETWORK_MOBILE_MIDDLE:
                    case NETWORK_MOBILE_SLOW:
                        isMobileNet = true;
                        break;
                    default:
                        break;
                }
                if (isMobileNet) {
                    // At level 2 or more the pause is deferred to onPrepared through
                    // pendingNetworkPause instead of being done here; level 1 only shows the
                    // prompt.
                    if (uiConfig.mobileNetHintLevel >= 2) {
                        pendingNetworkPause = true;
                    }
                    // The prompt shows at every level from 1 up, and play() refuses to run while
                    // it is showing.
                    updateNetworkHint(true);
                }
            }
        }

        @Override
        public final boolean onInfo(int what, String extra, Bundle bundle) {
            LogUtils.logDebug("BeeVideoPlayerView", "onInfo, var=" + what);
            if (null != listener) {
                listener.onPlayerInfo(what, extra, bundle);
            }
            // Always reports the info as handled, whether or not a listener exists.
            return true;
        }

        @Override
        public final void onSeekStart() {
            LogUtils.logDebug("BeeVideoPlayerView", "onSeekStart");
            // show close btn
            showOrHideView("close_btn", true, false, false);

            if (null != listener)
                runOnUIThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (null != listener)
                            listener.playerSeeking();
                    }
                });
        }

        @Override
        public final void onSeekComplete(Bundle bundle) {
            LogUtils.logDebug("BeeVideoPlayerView", "onSeekComplete");
            // Clears the plugins' seeking state before the caller hears the seek is complete.
            pluginManager.notifySeeking();
            if (null != listener)
                runOnUIThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (null != listener)
                            listener.playerSeekComplete(true);
                    }
                });
        }

        @Override
        public final void onRealVideoStart() {
            LogUtils.logDebug("BeeVideoPlayerView", "onRealVideoStart");
            
            // The caller's first-frame callback also fires from updateNetworkHint when the network
            // prompt appears.
            if (null != listener) {
                runOnUIThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (null != listener)
                            listener.onFirstFrameRendered();
                    }
                });
            }
        }

        @Override
        public final void onBufferingStart() {
            LogUtils.logDebug("BeeVideoPlayerView", "onBufferingStart");
            // The buffering hint only shows while playing or paused, not while idle or stopped.
            if (mVideoController.isPlaying() || mVideoController.isPaused()) {
                showOrHideView("buffering_hint", true, false, false);
            }

            // The center play button is hidden during every buffering period, whatever the state.
            showOrHideView("center_play_btn", false, false, false);

            if (null != listener) {
                runOnUIThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (null != listener)
                            listener.playerBuffering();
                    }
                });
            }
        }

        @Override
        public final void onBufferingUpdate(int progress, Bundle bundle) {
            // Buffering progress is only logged.
            LogUtils.logDebug("BeeVideoPlayerView", "onBufferingUpdate, var1=" + progress);
        }

        @Override
        public final void onBufferingComplete(Bundle bundle) {
            LogUtils.logDebug("BeeVideoPlayerView", "onBufferingComplete");
            // The hint is hidden unconditionally, even if onBufferingStart did not show it.
            showOrHideView("buffering_hint", false, false, false);
            if (null != listener) {
                runOnUIThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (null != listener)
                            listener.playerBufferingEnd();
                    }
                });
            }
        }

        @Override
        public final void onInited() {
            // Nothing happens here beyond logging.
            LogUtils.logDebug("BeeVideoPlayerView", "onInited");
        }

        @Override
        public final void onPrepared(final Bundle bundle) {
            LogUtils.logDebug("BeeVideoPlayerView", "onPrepared, bundle=" + bundle);
            // Marks the session as successful; onError can overwrite these fields later.
            reportEvent.status = "success";
            reportEvent.statusCode = 0;

            // A null bundle skips the duration setup, toolbar setup and playerPrepared, but the
            // deferred network pause below still runs.
            if (null != bundle) {
                // The duration is resolved only once. The order is: the bundle "duration"
                // (0 when the key is missing), then videoConfig.videoDuration in
                // seconds times 1000. For example, a bundle value of 0 with videoDuration 30 gives
                // 30000.
                if (duration <= 0) {
                    duration = bundle.getLong("duration", 0L);
                    if (duration <= 0) {
                        duration = videoConfig.videoDuration * 1000L;
                    }
                }

                // Clamps the loop end to the real duration; for example, a stop of 90000 with a
                // duration of 60000 becomes 60000.
                if (videoConfig.selfLooping && videoConfig.loopingStopPos > duration) {
                    videoConfig.loopingStopPos = duration;
                }

                LogUtils.logDebug("BeeVideoPlayerView", "onPrepared, duration=" + duration);
                // Update ui control initial params
                BaseUIPlugin plugin = null;
                Bundle params = null;

                // Toolbar
                plugin = pluginManager.getPlugin("std_tool_bar");
                if (null != plugin) {
                    params = new Bundle();
                    // The toolbar always starts at position 0, with the duration resolved above.
                    params.putLong("timePos", 0L);
                    params.putLong("duration", duration);
                    params.putBoolean("isMute", mVideoController.isMuted());
                    // The control bar only shows when both showControlBar and needBottomToolbar
                    // are set.
                    params.putBoolean("showControlBar", uiConfig.showControlBar && uiConfig.needBottomToolbar);
                    params.putBoolean("showMute", uiConfig.showMuteBtn);
                    params.putBoolean("showFullScreen", uiConfig.showFullScreenBtn);
                    params.putBoolean("showPlayBtn", uiConfig.showPlayBtn);
                    params.putBoolean("isFullScreen", mIsFullScreen);
                    
                    // customize
                    if (uiConfig.useUserBackground && plugin instanceof StdToolbarPlugin) {
                        // A custom background is applied only when requested and when the toolbar
                        // is a StdToolbarPlugin.
                        StdToolbarPlugin toolbar = (StdToolbarPlugin) plugin;
                        toolbar.setToolbarBackground(uiConfig.bottomBackground);
                    }
                    // The init parameters go to the toolbar whatever its concrete type.
                    plugin.setInitParams(params);
                }

                // playerPrepared gets the original bundle on the UI thread.
                runOnUIThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (null != listener)
                            listener.playerPrepared(bundle);
                    }
                });
            }

            // pause if the mobile network hint requires it
            if (pendingNetworkPause) {
                // The flag is cleared before pausing, so only one pause comes from it, tagged as a
                // network pause so Wi-Fi can resume it.
                pendingNetworkPause = false;
                pause(PauseAction.ACTION_NETWORK);
            }
        }

        @Override
        public final void onPlaying() {
            LogUtils.logDebug("BeeVideoPlayerView", "onPlaying");
            // Lets the system utilities react to playback starting.
            if (null != systemUtils) {
                systemUtils.onPlayStart();
            }

            // The seek bar turned off by resetControls is enabled again once playback runs.
            pluginManager.notifyPlaying(true);
            setSeekbarEnabled(true);

            if (null != listener) {
                runOnUIThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (null != listener)
                            listener.playerPlaying();
                    }
                });
            }
        }

        @Override
        public final void onPaused() {
            LogUtils.logDebug("BeeVideoPlayerView", "onPaused");
            // Pausing calls the same stop hook as a full stop.
            if (null != systemUtils) {
                systemUtils.onPlayStop();
            }

            // Only the playing flag changes; the controls stay visible, unlike in onStopped.
            pluginManager.notifyPlaying(false);

            if (null != listener) {
                runOnUIThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (null != listener)
                            listener.playerPaused();
                    }
                });
            }
        }

        @Override
        public final void onCompletion(Bundle bundle) {
            LogUtils.logDebug("BeeVideoPlayerView", "onCompletion");
            // Completion is reported with its own exit way, before any looping restarts playback.
            reportEvent.exitWay = "completion";
            reportPlayStatistics(reportEvent);

            if (null != listener) {
                runOnUIThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (null != listener)
                            listener.playerPlayCompletion();
                    }
                });
            }

            // Seeking state is cleared before deciding whether to loop.
            pluginManager.notifySeeking();

            // customize looping
            if (videoConfig.selfLooping && videoConfig.loopingStartPos >= 0) {
                // Self-looping restarts from its start point, and plain looping from the
                // beginning. Neither path calls play() for a Sight controller, so mHasReported
                // stays set and the loops send no new report.
                LogUtils.logDebug("BeeVideoPlayerView", "onCompletion, start from " + videoConfig.loopingStartPos);
                mVideoController.notifyPlaying((int) videoConfig.loopingStartPos);
            } else if (videoConfig.isLooping) {
                // A Sight controller loops by seeking to 0; any other controller goes through
                // play(), which clears mHasReported and respects the network prompt.
                if (mVideoController instanceof SightVideoPlayController) {
                    mVideoController.notifySeekStart(0L);
                } else {
                    play();
                }
            } else {
                // With no looping, the controls go back to idle and the stop hook runs.
                resetControls();
                if (null != systemUtils) {
                    systemUtils.onPlayStop();
                }
            }
        }

        @Override
        public final void onStopped() {
            LogUtils.logDebug("BeeVideoPlayerView", "onStopped");
            if (null != systemUtils) {
                systemUtils.onPlayStop();
            }
            pluginManager.notifyPlaying(false);
            // Controls return to idle before the caller is told playback stopped.
            resetControls();

            if (null != listener)
                runOnUIThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (null != listener)
                            listener.playerStopped();
                    }
                });

            // Resets the per-session network state, so the next session checks the network and
            // asks about mobile playback again.
            pendingNetworkPause = false;
            mAllowPlayIn4G = false;
            // Tells bus subscribers that the player stopped, after the local state is reset.
            eventBus.post(new PlayerEvent("beebus://playerinfo/player_stopped"));
        }

        @Override
        public final void onReleased() {
            LogUtils.logDebug("BeeVideoPlayerView", "onReleased, release controls now!");
            // Plugins are released only here, after the controller reports release; the network
            // listener is removed at the same time.
            pluginManager.releaseAllPlugins();
            NetworkUtil.getInstance().removeNetworkListener(networkListener);
        }

        @Override
        public final void onError(int code, String msg, Bundle bundle, boolean isUpsError) {
            LogUtils.logError("BeeVideoPlayerView", "onError, code=" + code + ", msg=" + msg + ", isUpsError=" + isUpsError);
            // statusCode takes the error code, except for errors flagged isUpsError, which are
            // recorded as 0.
            reportEvent.status = "fail";
            reportEvent.statusCode = code;
            if (isUpsError)
                reportEvent.statusCode = 0;
            int msgCode;
            // A numeric message becomes the detail code, for example "12" gives 12. A non-numeric
            // message falls back to the error code.
            try {
                msgCode = Integer.parseInt(msg);
            } catch (Exception e) {
                LogUtils.logException("BeeVideoPlayerView", e);
                msgCode = code;
            }
            reportEvent.statusCodeDesc = msgCode;
            // The report is sent here, so the later realStop call finds mHasReported set and sends
            // nothing more.
            reportPlayStatistics(reportEvent);

            BaseUIPlugin plugin = pluginManager.getPlugin("error_hint");
            // The error hint plugin gets both codes when it exists and is an ErrorHintPlugin.
            if (null != plugin && plugin instanceof ErrorHintPlugin) {
                ErrorHintPlugin errorHint = (ErrorHintPlugin) plugin;
                errorHint.setErrorHint(code, msgCode);
            }

            // reset controls
            resetControls();
            // The network prompt is hidden so it does not cover the error view.
            updateNetworkHint(false);
            
            // A placeholder plugin, when one exists, is shown in place of the error hint.
            if (null != pluginManager.getPlugin("place_holder")) {
                showOrHideView("place_holder", true, false, false);
            } else {
                showOrHideView("error_hint", true, false, false);
            }

            // After the caller is told, realStop ends the session; it passes interrupted as false
            // only for the NBVideoPlayerComponent business id.
            if (null != listener) {
                runOnUIThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (null != listener)
                            listener.playerError(code, msg, bundle);
                    }
                });
            }
            // stop after onError
            realStop(!"NBVideoPlayerComponent".equals(videoConfig.businessId));
        }
    }

}
