/*
 * Wraps a streaming player from the player library in a FrameLayout and turns its callbacks into a
 * smaller set of listener interfaces for callers. Calls must come in order: setVideoParams builds
 * mVideoInfo and stores mCCode and the static tokens. setConfigParams then reads mCCode to build a
 * PlayerConfig and a new Player, and attaches that player's listeners and interceptors. start or
 * start(long) then attaches a new TextureView and hands mVideoInfo to the player. After release
 * clears mPlayer, most controls are skipped until setConfigParams runs again. An optional
 * BeeEventBus lets the view answer frame-capture requests and publish CPU usage.
 */
package com.alipay.mobile.beehive.video.base.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.h5.YoukuLogProxy;
import com.alipay.mobile.beehive.video.h5.YoukuOrangeProxy;
import com.alipay.mobile.beehive.video.h5.YoukuUTProxy;
import com.alipay.mobile.beehive.video.h5.YoukuUpsLogProxy;
import com.alipay.mobile.beehive.video.listeners.DefaultStatisticListener;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.ut.device.UTDevice;
import com.youku.player.util.LogProxy;
import com.youku.player.util.OrangeConfigProxy;
import com.youku.playerservice.BasePlayerImpl;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.SimplePlayerEventListener;
import com.youku.playerservice.data.BitStream;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.statistics.PlayerTrack;
import com.youku.playerservice.statistics.proxy.UtProxy;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.playerservice.util.concurrent.Callable;
import com.youku.upsplayer.util.UpsLogProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A video view that owns at most one Player at a time. Every callback reaches callers through a
 * single stored listener for each kind, and each call site checks for null, so an unset listener
 * simply drops that callback.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class YoukuVideoPlayView extends FrameLayout implements BeeEventBus.IEventListener {

    /**
     * Set once in initViews. It is used for player creation, the utdid and client IP lookups, and
     * the Activity check that decides whether a PlayerTrack is built.
     */
    private Context mContext;
    /**
     * Inflated in initViews. start and start(long) each ask it for a new TextureView, and it
     * receives the video dimensions and the scaling mode.
     */
    private YoukuContainerView mContainerView;
    /**
     * Null until setConfigParams runs and null again after release, which is why every public
     * control checks it first.
     */
    private Player mPlayer;
    private PlayerConfig mPlayerConfig;
    private PlayerTrack mPlayerTrack;
    /**
     * Set by setEventBus. While it is null, CPU usage goes only to mOnStatisticsListener and no
     * bus event is posted.
     */
    private BeeEventBus mEventBus;

    /**
     * Written by setVideoParams and read by setConfigParams for both UtProxy and PlayerConfig, so
     * setVideoParams has to run first for the ccode to reach the player.
     */
    private String mCCode;
    /**
     * These are static, so they are shared by every instance. The callable from
     * getUserInfoCallable reads them each time the player asks for a token, so the latest
     * setVideoParams call on any view decides the value.
     */
    private static String mPToken, mSToken;
    private PlayVideoInfo mVideoInfo;
    /**
     * When it is positive, it replaces the player's own duration in the prepared bundle.
     * setVideoParams resets it to 0.
     */
    private long mDuration = 0;

    /**
     * Read when playback completes, so changing it mid-playback still decides whether that
     * completion restarts the video.
     */
    private boolean mIsLooping = false;

    private OnPlayErrorListener mOnPlayErrorListener;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnInfoListener mOnInfoListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    private OnVideoFileSizeChangedListener mOnVideoFileSizeChangedListener;
    private OnProgressUpdateListener mOnProgressUpdateListener;
    private OnStatisticsListener mOnStatisticsListener;
    private OnUpsInfoListener mOnUpsInfoListener;

    /**
     * Bound to the main looper, so the real-start polling runnable always runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * All three constructors defer to initViews, so inflating the layout and installing the
     * process-wide proxies happen the same way whether the view is built in code or from XML.
     */
    public YoukuVideoPlayView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public YoukuVideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public YoukuVideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Builds a new PlayVideoInfo from the bundle and stores the ccode and tokens. It does not
     * touch mPlayer, so the new info takes effect only on the next start or start(long).
     */
    public void setVideoParams(Bundle videoParams) {
        LogUtils.debug("YoukuVideoPlayView", "setVideoParams, bundle=" + videoParams);
        // Each call starts from a new info, so nothing an earlier video set (live, direct URL,
        // start position, definition) carries over to the next one.
        mVideoInfo = new PlayVideoInfo();
        // A missing key gives an empty id rather than null.
        String videoId = videoParams.getString("videoId", "");
        mVideoInfo.setVideoId(videoId);

        // 公共参数设置
        int definition = videoParams.getInt("definition", 0);
        // Maps the caller's definition 0..5 onto the codes expected by mVideoInfo.setRequestedQuality(int). Any
        // other value leaves the new info's default.
        switch (definition) {
            // A bundle without a "definition" key falls into this case and requests code 3.
            // Likewise, definition 1 requests 5 and definition 4 requests 0.
            case 0:
                mVideoInfo.setRequestedQuality(3);
                break;
            case 1:
                mVideoInfo.setRequestedQuality(5);
                break;
            case 2:
                mVideoInfo.setRequestedQuality(2);
                break;
            case 3:
                mVideoInfo.setRequestedQuality(1);
                break;
            case 4:
                mVideoInfo.setRequestedQuality(0);
                break;
            case 5:
                mVideoInfo.setRequestedQuality(4);
                break;
        }
        // An empty or missing showId is never set on the info.
        String showId = videoParams.getString("showId", "");
        if (!TextUtils.isEmpty(showId)) {
            mVideoInfo.setShowId(showId);
        }
        // Missing keys store "", and the token callable treats "" as absent and returns "" for it.
        mPToken = videoParams.getString("ptoken", "");
        mSToken = videoParams.getString("stoken", "");
        mCCode = videoParams.getString("ccode", "");
        // Clearing the override here makes the prepared bundle fall back to the player's duration
        // for the new video.
        mDuration = 0;
        LogUtils.debug("YoukuVideoPlayView", "setVideoParams, mCCode=" + mCCode);

        // 直接播放参数
        boolean isDirectly = videoParams.getBoolean("isDirectly", false);
        String directlyUrl = videoParams.getString("directlyUrl", "");
        // Direct play needs both the flag and a non-empty URL. Otherwise directlyUrl is ignored
        // and only the videoId path is configured.
        if (isDirectly && !TextUtils.isEmpty(directlyUrl)) {
            LogUtils.debug("YoukuVideoPlayView", "setVideoParams, isDirectly=" + isDirectly +
                    ", directlyUrl=" + directlyUrl);
            mVideoInfo.enableDirectPlay();

            // 根据配置决定是否将http类型的url包装成m3u8
            boolean wrapUrlToM3u8 = false;
            // If the service is missing or the config is empty, value stays "false" and no
            // wrapping happens.
            ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            String key = "enableM3u8UrlForDirectlyPlay";
            String value = "false";
            if (configService != null) {
                String cfg = configService.getConfig(key);
                if (!TextUtils.isEmpty(cfg)) {
                    value = cfg;
                }
            }
            try {
                // parseBoolean returns true only for "true" in any letter case. For example,
                // "TRUE" gives true, while "1" or "yes" gives false.
                wrapUrlToM3u8 = Boolean.parseBoolean(value);
            } catch (Exception e) {
                LogUtils.exception("YoukuVideoPlayView", e);
            }
            LogUtils.debug("YoukuVideoPlayView", "setVideoParams, key=" + key + ", val=" + value +
                    ", wrapUrlToM3u8=" + wrapUrlToM3u8);
            // The "http" prefix also covers "https". Any other scheme or path is never wrapped,
            // whatever the config says.
            if (directlyUrl.startsWith("http")) {
                mVideoInfo.setWrapUrlToM3u8(wrapUrlToM3u8);
            } else {
                mVideoInfo.setWrapUrlToM3u8(false);
            }
            mVideoInfo.setUrl(directlyUrl);
            // A URL starting with "/" gets the extra setPlayTypeLocal() call on top of the URL set above.
            if (directlyUrl.startsWith("/")) {
                mVideoInfo.setPlayTypeLocal();
            }
        }

        // 其他参数
        boolean isLive = videoParams.getBoolean("isLive", false);
        // The live flag is set only here; a new info starts not live.
        if (isLive) {
            mVideoInfo.live = true;
        }
    }

    /**
     * Builds the player configuration and replaces any existing Player with a new one, then
     * attaches the event listener, the statistic listener and the three interceptors. A repeated
     * call discards the previous player together with everything attached to it. The bundle is
     * read only for "needInfo" and "ups_domain".
     */
    public void setConfigParams(Bundle configParams) {
        LogUtils.debug("YoukuVideoPlayView", "setConfigParams, bundle=" + configParams);
        String versionName = getVersionName();
        // Produces five fields joined by semicolons: the fixed SDK label, the host versionName,
        // "Android", the OS release, and the device model.
        String ua = "AlipayPlayerSdk" + ";" + versionName
                + ";" + "Android" + ";" + Build.VERSION.RELEASE + ";" + Build.MODEL;

        LogUtils.debug("YoukuVideoPlayView", "setConfigParams, ua=" + ua);

        String appId = "alipay_youku_and@android";
        String appVersion = versionName;// 宿主的versionName
        String utdid = "";
        String clientIp = "";

        // 是否获取 utdid 和客户端 IP
        boolean needInfo = configParams.getBoolean("needInfo", false);
        // When needInfo is false or missing, utdid and clientIp stay empty strings in both UtProxy
        // and the log line.
        if (needInfo) {
            try {
                // A failure here is logged and leaves utdid as "", so the client IP lookup still
                // runs.
                utdid = UTDevice.getUtdid(mContext);
            } catch (Exception e) {
                LogUtils.exception("YoukuVideoPlayView", e);
            }
            clientIp = PlayerUtil.getClientIp(mContext);
        }
        LogUtils.debug("YoukuVideoPlayView", "setConfigParams, appId=" + appId
                + ", appVersion=" + appVersion + ", utdid=" + utdid + ", clientIp=" + clientIp);
        // UtProxy is a singleton, so each call re-initialises it with the current ccode for every
        // view in the process.
        UtProxy.getInstance().init(mCCode, appId, appVersion, clientIp, utdid, new YoukuUTProxy());

        // The token provider reads the static tokens when it is called, not when it is created, so
        // tokens set by a later setVideoParams still reach this config.
        mPlayerConfig = new PlayerConfig()
                .setCcode(mCCode)
                .setOsVersion("1.0.0")
                .setUserAgent(ua)
                // 宿主的versionName
                .setAppVersion(appVersion)
                .setTokenProvider(getUserInfoCallable());
        // The key has no default, so it may be null; TextUtils.isEmpty treats null and "" alike. A
        // custom domain sets only the base URL, while the default path sets both the base URL and
        // the request host.
        String upsDomain = configParams.getString("ups_domain");
        if (!TextUtils.isEmpty(upsDomain)) {
            LogUtils.debug("YoukuVideoPlayView", "setUpsDomainHost, ups_domain=" + upsDomain);
            mPlayerConfig.setUpsBaseUrl(upsDomain);
        } else {
            mPlayerConfig.setUpsBaseUrl("https://ups.youku.com")
                    .setReqHost("ups.youku.com");
        }

        // Releases and destroys the old player before the new one is created, the same sequence as
        // release(), so two players never render into this view at once.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer.destroy();
            mPlayer = null;
        }
        mPlayer = new BasePlayerImpl(mContext, mPlayerConfig);
        // PlayerTrack is built only when the view's context is an Activity. Other contexts leave
        // it null.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            mPlayerTrack = new PlayerTrack(activity, mPlayer);
        }
        // Each callback logs, then forwards to the matching caller listener if one is set. The
        // container size update in onVideoSizeChanged and the looping restart in onCompletion run
        // even without listeners.
        mPlayer.addEventListener(new SimplePlayerEventListener() {
            @Override
            public void onStart() {
                LogUtils.info("YoukuVideoPlayView", "onStart");
            }

            @Override
            public void onPreparing() {
                LogUtils.info("YoukuVideoPlayView", "onPreparing");
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.info("YoukuVideoPlayView", "onPrepared, mp=" + mp);
                if (mOnPreparedListener != null) {
                    Bundle bundle = new Bundle();
                    // setVideoParams resets the override to 0, so unless it becomes positive the
                    // bundle carries mPlayer.getDuration() at prepare time.
                    if (mDuration > 0) {
                        bundle.putLong("duration", mDuration);
                    } else {
                        bundle.putLong("duration", mPlayer.getDuration());
                    }
                    mOnPreparedListener.onPrepared(bundle);
                }
                LogUtils.info("YoukuVideoPlayView", "start, send MEDIA_INFO_BUFFERING_END");
                // A buffering-end info is sent after prepare so that a listener which saw
                // buffering start (for example from postBufferingStart) sees buffering closed.
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, "", null);
                }
            }

            @Override
            public void onPause() {
                LogUtils.info("YoukuVideoPlayView", "onPause");
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.info("YoukuVideoPlayView", "onCompletion, mIsLooping="
                        + mIsLooping + ", mPlayer=" + mPlayer);
                if (mOnCompletionListener != null) {
                    Bundle bundle = new Bundle();
                    // The key is spelled "isLopping", and listeners must read it with that exact
                    // spelling.
                    bundle.putBoolean("isLopping", mIsLooping);
                    mOnCompletionListener.onCompletion(bundle);
                }
                // Resetting startPosition to 0 before handing the same info back restarts from the
                // beginning, even if the last start(long) set an offset. When mIsLooping is false,
                // the player simply stays completed.
                if (mIsLooping && mPlayer != null) {
                    LogUtils.info("YoukuVideoPlayView", "onCompletion, call playVideo again");
                    mVideoInfo.startPosition = 0;
                    mPlayer.setVideoInfo(mVideoInfo);
                }
            }

            @Override
            public void onRelease() {
                LogUtils.info("YoukuVideoPlayView", "onRelease");
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.warn("YoukuVideoPlayView", "onError, mp=" + mp + ", what=" + what
                        + ", extra=" + extra);
                if (mOnPlayErrorListener != null) {
                    // extra is sent as a decimal string, so extra -1004 becomes "-1004".
                    // showFullPageError is false for playback errors. The method returns true
                    // whether or not a listener is set.
                    mOnPlayErrorListener.onError(what, String.format("%d", extra), null, false);
                }
                return true;
            }

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                LogUtils.info("YoukuVideoPlayView", "onSeekComplete, mp=" + mp);
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete();
                }
            }

            @Override
            public void onStartLoading() {
                LogUtils.info("YoukuVideoPlayView", "onStartLoading");
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, "", null);
                }
            }

            @Override
            public void onEndLoading(Object o) {
                LogUtils.info("YoukuVideoPlayView", "onEndLoading, o=" + o);
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, "", null);
                }
            }

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                LogUtils.info("YoukuVideoPlayView", "onVideoSizeChanged, mp=" + mp
                        + ", dimension=" + width + "x" + height);
                if (mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);
                }
                // This runs regardless of listeners, so the container always learns the current
                // video dimensions.
                mContainerView.setVideoSize(width, height);
            }

            @Override
            public void onRealVideoStart() {
                LogUtils.info("YoukuVideoPlayView", "onRealVideoStart");
                // Rendering start is not reported here. The runnable polls until the position
                // actually advances.
                mHandler.postDelayed(mRealStartRunnable, 50);
            }

            @Override
            public void onCurrentPositionUpdate(int currentPosition, int buffer) {
                LogUtils.debug("YoukuVideoPlayView", "onCurrentPositionUpdate, currentPosition="
                        + currentPosition + ", buffer=" + buffer);
                if (mOnProgressUpdateListener != null) {
                    mOnProgressUpdateListener.onProgressUpdate(currentPosition, buffer);
                }
            }

            @Override
            public void onGetVideoInfoFailed(VideoRequestError videoRequestError) {
                LogUtils.warn("YoukuVideoPlayView", "onGetVideoInfoFailed, code="
                        + videoRequestError.getCode() + ", msg=" + videoRequestError.getDescription());
                if (mOnUpsInfoListener != null) {
                    // The UPS listener hears of the failure with a null info before any error is
                    // reported.
                    mOnUpsInfoListener.onUpsInfo(false, null);
                }
                Bundle bundle = null;
                boolean hasPayInfo = false;
                JSONObject retJsonObj = new JSONObject();
                // Copies "pay" and "trial" from the play token's "data" object. For example, a
                // token holding data.pay only yields a bundle whose "pay-info" has just "pay". A
                // parse failure is logged, and the error is still reported below.
                try {
                    String playToken = mPlayer.getSdkVideoInfo().getPlayToken();
                    if (!TextUtils.isEmpty(playToken)) {
                        JSONObject payResult = JSON.parseObject(playToken);
                        JSONObject dataObj = payResult.getJSONObject("data");
                        if (dataObj != null) {
                            JSONObject payObj = dataObj.getJSONObject("pay");
                            if (payObj != null) {
                                retJsonObj.put("pay", payObj);
                                hasPayInfo = true;
                            }
                            JSONObject trialObj = dataObj.getJSONObject("trial");
                            if (trialObj != null) {
                                retJsonObj.put("trial", trialObj);
                                hasPayInfo = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.exception("YoukuVideoPlayView", e);
                }
                if (mOnPlayErrorListener != null) {
                    // showFullPageError is true for info-request failures, unlike playback errors.
                    // The bundle is attached only when pay or trial data was found.
                    if (hasPayInfo) {
                        LogUtils.info("YoukuVideoPlayView", "onGetVideoInfoFailed, retString="
                                + retJsonObj.toJSONString());
                        bundle = new Bundle();
                        bundle.putSerializable("pay-info", retJsonObj);

                        mOnPlayErrorListener.onError(videoRequestError.getCode(),
                                videoRequestError.getDescription(), bundle, true);
                    } else {
                        mOnPlayErrorListener.onError(videoRequestError.getCode(),
                                videoRequestError.getDescription(), null, true);
                    }
                }
            }

            @Override
            public void onGetVideoInfoSuccess(SdkVideoInfo sdkVideoInfo) {
                LogUtils.debug("YoukuVideoPlayView", "onGetVideoInfoSuccess, videoUrlInfo=" + sdkVideoInfo);
                if (mOnUpsInfoListener != null) {
                    mOnUpsInfoListener.onUpsInfo(true, sdkVideoInfo);
                }
                // Without a selected stream, no file-size callback is made for this video.
                BitStream selectedStream = sdkVideoInfo.getSelectedStream();
                if (selectedStream != null) {
                    long videoFileSize = selectedStream.getSize();
                    if (mOnVideoFileSizeChangedListener != null) {
                        mOnVideoFileSizeChangedListener.onVideoFileSizeChanged(videoFileSize);
                    }
                }
            }

            @Override
            public void onPlayerEvent(int what, int arg1, int arg2, Object obj) {
                LogUtils.debug("YoukuVideoPlayView", "onInfo, what=" + what +
                        ", arg1=" + arg1 + ", arg2=" + arg2 + ", obj=" + obj);
                // Only what 8002 carrying a non-empty String is forwarded, with that string as
                // msg. Every other event is only logged.
                if (what == 8002) {
                    if (obj != null && obj instanceof String) {
                        String info = (String) obj;
                        if (TextUtils.isEmpty(info)) {
                            return;
                        }
                        if (mOnInfoListener != null) {
                            mOnInfoListener.onInfo(8002, info, null);
                        }
                    }
                }
            }
        });
        // CPU usage goes to mOnStatisticsListener, where the int becomes a float, and, when a bus
        // is set, to a "player_statistics" event whose map holds the ratio under "cpu-usage".
        mPlayer.addStatisticListener(new DefaultStatisticListener() {
            @Override
            public void onCpuUsage(int cpuUsageRatio) {
                LogUtils.debug("YoukuVideoPlayView", "onCpuUsage, cpuAvgUsage=" + cpuUsageRatio);
                if (mOnStatisticsListener != null) {
                    mOnStatisticsListener.onCpuUsage(cpuUsageRatio);
                }
                if (mEventBus != null) {
                    PlayerEvent playerEvent = new PlayerEvent("beebus://playerinfo/player_statistics");
                    Map<String, Object> stat = new HashMap<>();
                    stat.put("cpu-usage", cpuUsageRatio);
                    playerEvent.data = stat;
                    mEventBus.post(playerEvent);
                }
            }
        });
        // Pay or trial info found here is sent to the info listener with what 0. chain.proceed() runs
        // even if parsing throws, so the start is never held up by this check.
        mPlayer.addInterceptor(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                LogUtils.info("YoukuVideoPlayView", "PendingStart-interceptor, intercept");
                // Checked here because the interceptor can run before any video info has been
                // fetched, and in that case the pay check is skipped.
                if (mPlayer != null && mPlayer.getSdkVideoInfo() != null) {
                    try {
                        JSONObject retJsonObj = new JSONObject();
                        boolean hasPayInfo = false;
                        String playToken = mPlayer.getSdkVideoInfo().getPlayToken();
                        if (!TextUtils.isEmpty(playToken)) {
                            JSONObject payResult = JSON.parseObject(playToken);
                            JSONObject dataObj = payResult.getJSONObject("data");
                            if (dataObj != null) {
                                JSONObject payObj = dataObj.getJSONObject("pay");
                                JSONObject trialObj = dataObj.getJSONObject("trial");
                                if (payObj != null) {
                                    retJsonObj.put("pay", payObj);
                                    hasPayInfo = true;
                                }
                                if (trialObj != null) {
                                    retJsonObj.put("trial", trialObj);
                                    hasPayInfo = true;
                                }
                                // Unlike the failure path, pay or trial info found here goes to
                                // the info listener with what 0, not to the error listener.
                                if (hasPayInfo && mOnInfoListener != null) {
                                    LogUtils.info("YoukuVideoPlayView", "PendingStart-interceptor, retString="
                                            + retJsonObj.toJSONString());
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("pay-info", retJsonObj);
                                    mOnInfoListener.onInfo(
                                            0, "", bundle);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.exception("YoukuVideoPlayView", e);
                    }
                }
                // 继续执行拦截链
                chain.proceed();
            }
        });
        // Only logs. chain.proceed passes control on, so loading continues unchanged.
        mPlayer.addLoadingInterceptor(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                LogUtils.warn("YoukuVideoPlayView", "StartLoading-interceptor, intercept");
                // 继续执行拦截链
                chain.proceed();
            }
        });
        // Only logs before proceeding, so start behaviour is unchanged.
        mPlayer.addStartInterceptor(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                LogUtils.warn("YoukuVideoPlayView", "Start-interceptor, intercept");
                // 继续执行拦截链
                chain.proceed();
            }
        });

    }

    /**
     * Both scaling modes are handled entirely by the container and work even before a player
     * exists.
     */
    public void setCenterCropped() {
        mContainerView.setCenterCropped();
    }

    public void setAutoFitCenter() {
        mContainerView.setAutoFitCenter();
    }

    /**
     * eventBus must be non-null because it is registered immediately. A second call registers on
     * the new bus without unregistering from the previous one.
     */
    public void setEventBus(BeeEventBus eventBus) {
        mEventBus = eventBus;
        List<String> subscribeEvents = new ArrayList<>();
        subscribeEvents.add("beebus://consec/capture_one_frame");
        mEventBus.register(subscribeEvents, this);
    }

    @Override
    public boolean consumeEvent(PlayerEvent playerEvent) {
        LogUtils.debug("YoukuVideoPlayView", "consumeEvent, event=" + playerEvent);
        if (playerEvent == null) {
            return false;
        }
        if ("beebus://consec/capture_one_frame".equals(playerEvent.type)) {
            // IMPORTANT: Please pay attention to the memory usage and recycle it in time!
            try {
                // The TextureView scales the current frame into a new 224x224 bitmap. The bitmap
                // goes out in the ack event, and the receiver is responsible for recycling it. Any
                // Throwable, such as a missing texture view, is logged and nothing is posted.
                Bitmap bitmap = mContainerView.getTextureView().getBitmap(224, 224);
                if (bitmap != null) {
                    PlayerEvent event = new PlayerEvent("beebus://consec/capture_one_frame_ack");
                    Map<String, Object> stat = new HashMap<>();
                    stat.put("bitmap", bitmap);
                    if (mPlayer != null) {
                        // pts is the player position in ms and is left out of the map when no
                        // player exists.
                        stat.put("pts", mPlayer.getCurrentPosition());
                    }
                    event.data = stat;
                    mEventBus.post(event);
                } else {
                    LogUtils.warn("YoukuVideoPlayView", "consumeEvent, bitmap is null!");
                }
            } catch (Throwable e) {
                LogUtils.exception("YoukuVideoPlayView", e);
            }
        }
        return false;
    }

    public void setPlaySpeed(float speed) {
        if (mPlayer != null) {
            mPlayer.setSpeed(speed);
        }
    }

    /**
     * Creates a new TextureView on each call and sets it as the display before the video info, so
     * the player has a surface when loading begins. It expects setVideoParams to have run, and
     * does nothing to the player before setConfigParams.
     */
    public void start() {
        if (mPlayer != null) {
            LogUtils.debug("YoukuVideoPlayView", "start");
            TextureView textureView = mContainerView.createTextureView();
            mPlayer.setDisplay(textureView);
            mPlayer.setVideoInfo(mVideoInfo);
        }
        // When mVideoInfo.isDirectPlay() holds, a file size of 0 is reported, since no stream info supplies a
        // size.
        if (mVideoInfo != null && mVideoInfo.isDirectPlay()) {
            if (mOnVideoFileSizeChangedListener != null) {
                mOnVideoFileSizeChangedListener.onVideoFileSizeChanged(0);
            }
        }
    }

    /**
     * Stores the offset on mVideoInfo, where it stays. A later start() resumes from it until
     * setVideoParams or a looping completion resets it. The long is cast to int, so an offset of
     * 90000 ms is stored as 90000, but values beyond the int range wrap. Unlike start(), this
     * method makes no direct-play size callback.
     */
    public void start(long startPos) {
        if (mPlayer != null) {
            LogUtils.debug("YoukuVideoPlayView", "start from " + startPos + " ms");
            mVideoInfo.startPosition = (int) startPos;
            TextureView textureView = mContainerView.createTextureView();
            mPlayer.setDisplay(textureView);
            mPlayer.setVideoInfo(mVideoInfo);
        }
    }

    public void pause() {
        if (mPlayer != null) {
            LogUtils.debug("YoukuVideoPlayView", "pause");
            mPlayer.pause();
        }
    }

    /**
     * Calls the player's start, not setVideoInfo, so playback continues from the paused position
     * without reloading.
     */
    public void resume() {
        if (mPlayer != null) {
            LogUtils.debug("YoukuVideoPlayView", "resume");
            mPlayer.start();
        }
    }

    /**
     * Unlike release, the player object is kept, so start can be called again without
     * setConfigParams.
     */
    public void stop() {
        if (mPlayer != null) {
            LogUtils.debug("YoukuVideoPlayView-ReleaseCall", "stop, this=" + this);
            mPlayer.stop();
            LogUtils.debug("YoukuVideoPlayView-ReleaseCall", "stop finished, this=" + this);
        }
    }

    /**
     * Once this returns, controls are skipped and getters return defaults until setConfigParams
     * builds a new player.
     */
    public void release() {
        if (mPlayer != null) {
            LogUtils.debug("YoukuVideoPlayView-ReleaseCall", "release, this=" + this);
            mPlayer.release();
            mPlayer.destroy();
            mPlayer = null;
            LogUtils.debug("YoukuVideoPlayView-ReleaseCall", "release finished, this=" + this);
        }
    }

    /**
     * Raises a buffering-start info without involving the player. The buffering-end info sent
     * after prepare closes it.
     */
    public void postBufferingStart() {
        LogUtils.info("YoukuVideoPlayView", "postBufferingStart, send MEDIA_INFO_BUFFERING_START");
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, "", null);
        }
    }

    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    /**
     * The position is cast to int ms, with the same wrap beyond the int range as start(long).
     */
    public void seekTo(long position) {
        if (mPlayer != null) {
            LogUtils.debug("YoukuVideoPlayView", "seekTo " + position + " ms");
            mPlayer.seekTo((int) position);
        }
    }

    /**
     * Maps the flag onto the player's int switch: 0 silences the voice, 1 restores it.
     */
    public void setMute(boolean isMute) {
        if (mPlayer != null) {
            LogUtils.debug("YoukuVideoPlayView", "setMute, isMute=" + isMute);
            if (isMute) {
                mPlayer.setVoiceEnabled(0);
            } else {
                mPlayer.setVoiceEnabled(1);
            }
        }
    }

    public void setVideoRotation(int rot) {
        if (mPlayer != null) {
            LogUtils.debug("YoukuVideoPlayView", "setVideoRotation, rot=" + rot);
            mPlayer.setVideoOrientation(rot);
        }
    }

    /**
     * Only the flag is stored. Nothing changes until the next completion callback reads it.
     */
    public void setLooping(boolean isLooping) {
        LogUtils.debug("YoukuVideoPlayView", "setLooping, isLooping=" + isLooping);
        this.mIsLooping = isLooping;
    }

    /**
     * Both position and duration return 0 when no player exists, which is the same value as a real
     * position of 0.
     */
    public long getCurrentPosition() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    /**
     * -1 marks "no player", so it can be told apart from a measured rate of 0. getVideoFps follows
     * the same rule.
     */
    public double getAvgVideoBps() {
        if (mPlayer != null) {
            return mPlayer.getAvgVideoBitrate();
        }
        return -1;
    }

    public double getVideoFps() {
        if (mPlayer != null) {
            return mPlayer.getVideoFrameRate();
        }
        return -1;
    }

    // 根据 key 返回用户 token
    public static Callable<String> getUserInfoCallable() {
        return new Callable<String>() {
            @Override
            public String call(String key) {
                return resolveUserInfo(key);
            }

            // "yktk", "cookie" and any unknown key give "". "ptoken" and "stoken" give the static
            // token current at call time, or "" when it is empty or null.
            private String resolveUserInfo(String key) {
                String result = "";
                if ("yktk".equals(key)) {
                    result = "";
                } else if ("ptoken".equals(key)) {
                    if (!TextUtils.isEmpty(mPToken)) {
                        result = mPToken;
                    }
                } else if ("stoken".equals(key)) {
                    if (!TextUtils.isEmpty(mSToken)) {
                        result = mSToken;
                    }
                } else if ("cookie".equals(key)) {
                    result = "";
                }
                return result;
            }
        };
    }

    /**
     * Each setter replaces the single stored listener. Passing null silences that callback, since
     * every call site checks for null first.
     */
    public void setOnErrorListener(OnPlayErrorListener errorListener) {
        mOnPlayErrorListener = errorListener;
    }

    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        mOnPreparedListener = preparedListener;
    }

    public void setOnCompletionListener(OnCompletionListener completionListener) {
        mOnCompletionListener = completionListener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener seekCompleteListener) {
        mOnSeekCompleteListener = seekCompleteListener;
    }

    public void setOnInfoListener(OnInfoListener infoListener) {
        mOnInfoListener = infoListener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener videoSizeChangedListener) {
        mOnVideoSizeChangedListener = videoSizeChangedListener;
    }

    public void setUpsListener(OnUpsInfoListener onUpsInfoListener) {
        mOnUpsInfoListener = onUpsInfoListener;
    }

    public void setOnVideoFileSizeChangedListener(OnVideoFileSizeChangedListener onVideoFileSizeChangedListener) {
        mOnVideoFileSizeChangedListener = onVideoFileSizeChangedListener;
    }

    public void setOnProgressUpateListener(OnProgressUpdateListener onProgressUpdateListener) {
        mOnProgressUpdateListener = onProgressUpdateListener;
    }

    public void setOnStatisticsListener(OnStatisticsListener statisticsListener) {
        mOnStatisticsListener = statisticsListener;
    }

    /**
     * Inflates the layout with this view as parent and keeps its container. The log, UPS log and
     * config proxies are process-wide, so the static flag installs them once for all views.
     */
    private void initViews(Context context) {
        LogUtils.debug("YoukuVideoPlayView", "initViews");
        mContext = context;
        mContainerView = (YoukuContainerView) LayoutInflater.from(context)
                .inflate(R.layout.layout_youku_player_view, this).findViewById(R.id.fl_container);

        // 初始化代理
        if (!sProxyInitialized) {
            try {
                LogUtils.info("YoukuVideoPlayView", "initViews, init proxy");
                LogProxy.getInstance().setProxy(new YoukuLogProxy());
                UpsLogProxy.getInstance().setProxy(new YoukuUpsLogProxy());
                OrangeConfigProxy.getInstance().setProxy(new YoukuOrangeProxy());
                // The flag is set only after all three proxies succeed. If one throws, the next
                // view retries the whole set.
                sProxyInitialized = true;
                LogUtils.info("YoukuVideoPlayView", "initViews, init proxy finished");
            } catch (Exception e) {
                LogUtils.exception("YoukuVideoPlayView", e);
            }
        }
    }

    /**
     * Polls every 50 ms. With an info listener set, it sends rendering start once the position
     * passes 50 ms. For example, readings of 0, 20 and 70 fire on the third check. Polling ends
     * once mPlayer is null.
     */
    private Runnable mRealStartRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                int curPos = mPlayer.getCurrentPosition();
                LogUtils.info("YoukuVideoPlayView", "RealStartRunnable, curPos=" + curPos);
                if (curPos > 50 && mOnInfoListener != null) {
                    mOnInfoListener.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, "", null);
                    return;
                }
                mHandler.postDelayed(mRealStartRunnable, 50);
            }
        }
    };

    /**
     * showFullPageError is false for playback errors and true for info-request failures. extra is
     * non-null only when a failed request carried pay or trial data under "pay-info".
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public interface OnPlayErrorListener {
        void onError(int what, String msg, Bundle extra, boolean showFullPageError);
    }

    /**
     * The bundle always holds "duration" as a long in ms.
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public interface OnPreparedListener {
        void onPrepared(Bundle bundle);
    }

    /**
     * The bundle holds only the loop flag under "isLopping".
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public interface OnCompletionListener {
        void onCompletion(Bundle bundle);
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    /**
     * what is one of the two MediaPlayer buffering codes, rendering start, 8002, or 0 with a
     * "pay-info" bundle. The returned boolean is ignored by every caller here.
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public interface OnInfoListener {
        // for what == 8002, extra=null
         boolean onInfo(int what, String msg, Bundle extra);
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * On failure, success is false and videoInfo is null.
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public interface OnUpsInfoListener {
        void onUpsInfo(boolean success, SdkVideoInfo videoInfo);
    }

    /**
     * size comes from the selected stream, or is 0 in direct play, where no stream info exists.
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public interface OnVideoFileSizeChangedListener {
        void onVideoFileSizeChanged(long size);
    }

    /**
     * Both values arrive as ints and are widened to long.
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public interface OnProgressUpdateListener {
        void onProgressUpdate(long currentPosition, long bufferPosition);
    }

    /**
     * The player supplies an int ratio, which is widened to float here.
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public interface OnStatisticsListener {
        void onCpuUsage(float cpuAvgUsage);
    }

    /**
     * Returns the host application's versionName, which setConfigParams puts in both the user
     * agent and the app version. Any lookup failure is printed and "" is returned.
     */
    public static String getVersionName() {
        // 获取packagemanager的实例
        String versionName = "";
        try {
            Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
            PackageManager packageManager = application.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Static, so once any view installs the proxies, later views in the same process skip that
     * step.
     */
    private static boolean sProxyInitialized = false;
}
