/*
 * Fetches playback information for a video from the UPS service through a GetUps client, and turns
 * the asynchronous reply into either a loaded SdkVideoInfo or a VideoRequestError for an
 * OnVideoRequestListener. getVideoUrl configures the single client kept in upsClient for each
 * request: the host from remote config or PlayerConfig, the request host and IP, the UPS type and
 * fresh anti-theft parameters. It then hands getUrlInfo a callback that runs checkResult.
 * checkResult applies a fixed sequence of checks to the reply and sends listener calls through
 * MainThreadExecutor, with failures going through reportError. Anti-theft telemetry is sent only
 * for two preload types.
 */
package com.youku.playerservice.data.request.service;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainParam;
import com.youku.player.util.Logger;
import com.youku.player.util.OrangeConfigProxy;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.request.HttpTask;
import com.youku.playerservice.data.request.OnVideoRequestListener;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.statistics.proxy.UtProxy;
import com.youku.playerservice.util.MainThreadExecutor;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.playerservice.util.SessionUnitil;
import com.youku.playerservice.util.TLogUtil;
import com.youku.upsplayer.GetUps;
import com.youku.upsplayer.IVideoInfoCallBack;
import com.youku.upsplayer.data.ConnectStat;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.PlayError;
import com.youku.upsplayer.module.UtAntiTheaftBean;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.request.NetworkParameter;
import com.youku.upsplayer.request.PlayVideoInfo;
import com.youku.upsplayer.util.AntiTheftChainUtUtil;
import com.youku.upsplayer.util.AssertUtil;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class UpsService {
    /**
     * The application context from the constructor, reused for anti-theft parameters, the
     * debuggable-build check and loading video info.
     */
    private Context context;
    /**
     * Created once with a new HttpTask. Each getVideoUrl call overwrites its host, request host,
     * request IP, UPS type and anti-theft settings.
     */
    private GetUps upsClient;
    boolean initFlag = false;
    boolean enabled = true;
    /**
     * May be null; checkResult checks it before signalling the end of the UPS request.
     */
    private PlayTimeTrack playTimeTrack;
    /**
     * Supplies the fallback UPS base URL, the request host and IP, and the default UPS type.
     */
    private PlayerConfig playerConfig;

    /**
     * Clears the client's anti-theft parameter at construction; getVideoUrl installs a new one for
     * every request.
     */
    public UpsService(Context applicationContext, PlayerConfig playerConfig, PlayTimeTrack playTimeTrack) {
        TLogUtil.logPlayFlow("Construct 2");
        this.context = applicationContext;
        this.upsClient = new GetUps(this.context, new HttpTask());
        this.upsClient.setAntiTheftChainParam(null);
        this.playTimeTrack = playTimeTrack;
        this.playerConfig = playerConfig;
    }

    /**
     * With a null sdkVideoInfo nothing is requested and the listener is never called; the method
     * only logs. Otherwise the reply arrives later through the callback, so this method returns
     * before any result exists.
     */
    public final void getVideoUrl(final PlayVideoInfo playVideoInfo, Map<String, String> adMap, NetworkParameter parameter, final SdkVideoInfo sdkVideoInfo, final OnVideoRequestListener listener, final String preloadType) {
        Logger.d("UpsService", "getVideoUrl, playVideoInfo=" + playVideoInfo);
        if (sdkVideoInfo == null) {
            Logger.e("UpsService", "empty sdkvideoinfo");
        } else {
            // A new parameter object for each request, with server environment 0 and the Internal
            // client type, carrying the vid, timestamp, ccode, client IP and utid of this request.
            AntiTheftChainParam antiTheftChainParam = new AntiTheftChainParam();
            antiTheftChainParam.setVid(playVideoInfo.vid);
            antiTheftChainParam.setServerEnv(0);
            antiTheftChainParam.setContext(this.context);
            antiTheftChainParam.setClientTs(playVideoInfo.client_ts);
            antiTheftChainParam.setAntiTheftChainClientType(AntiTheftChainClientType.Internal);
            antiTheftChainParam.setCcode(playVideoInfo.ccode);
            antiTheftChainParam.setClientIP(playVideoInfo.client_ip);
            // The anti-theft parameter takes the utid before the next line replaces
            // playVideoInfo.utid with its encoded form. The anti-theft parameter therefore holds
            // the raw value, while the request carries the encoded one.
            antiTheftChainParam.setUtid(playVideoInfo.utid);
            playVideoInfo.utid = PlayerUtil.encodeUtid(playVideoInfo.utid);
            // The host is looked up on every request, so a changed remote config value applies
            // from the next call.
            this.upsClient.setHost(getUpsHost());
            this.upsClient.setReqHost(this.playerConfig.getReqHost());
            this.upsClient.setReqIp(this.playerConfig.getReqIp());
            
            // The UPS type from the config is used unless the request asks for interface version 2,
            // which always wins.
            int type = this.playerConfig.getUpsType();
            if (playVideoInfo.upsInterfaceVersion == 2) {
                type = 2;
            }
            this.upsClient.setUpsType(type);
            this.upsClient.setAntiTheftChainParam(antiTheftChainParam);
            
            Logger.d("UpsService", "call getUrlInfo, playVideoInfo=" + playVideoInfo + ", adMap=" + adMap + ", parameter=" + parameter);
            // The callback forwards the reply to checkResult together with the sdkVideoInfo,
            // listener and preloadType captured from this call.
            this.upsClient.getUrlInfo(playVideoInfo, adMap, parameter, new IVideoInfoCallBack() {
                @Override
                public final void onGetVideoInfoResult(VideoInfo videoInfo, ConnectStat connectStat) {
                    Logger.d("UpsService", "getVideoUrl, onGetVideoInfoResult, videoInfo=" + videoInfo);
                    UpsService.this.checkResult(sdkVideoInfo, videoInfo, connectStat, listener, preloadType);
                }
            });
        }
    }

    /**
     * Checks run in a fixed order and the first match decides the result. A null connectStat gives
     * response code 101, a failed connection reports its own response code, and a ckey error fails
     * only in debuggable builds (code 28002). A server error other than -2004 reports its code, a
     * present stream means success, and anything else gives 28001. For example, a connected reply
     * with error -2004 and a stream present succeeds.
     */
    private void checkResult(final SdkVideoInfo sdkVideoInfo, final VideoInfo videoInfo, final ConnectStat connectStat, final OnVideoRequestListener listener, String preloadType) {
        Logger.d("UpsService", "checkResult");
        // A null connectStat keeps the earlier anti-theft info and is reported below as 101.
        if (connectStat != null) {
            sdkVideoInfo.utAntiTheaft = connectStat.utMsg;
        }
        // Telemetry is sent only for the "history_preload" and "lianbo_preload" types. It reads
        // the utAntiTheaft just copied from connectStat.
        if ("history_preload".equals(preloadType) || "lianbo_preload".equals(preloadType)) {
            antiTheftChainLog(sdkVideoInfo, "upsGetVideoInfo", preloadType);
        }
        // Marks the end of the UPS request before any outcome is reported, so failures are timed
        // too.
        if (this.playTimeTrack != null) {
            this.playTimeTrack.onEndReqUps();
        }

        if (connectStat == null) {
            Logger.d("UpsService", "checkResult, return 1");
            VideoRequestError videoRequestError = new VideoRequestError(sdkVideoInfo);
            videoRequestError.setResponseCode(101);
            reportError(listener, videoRequestError);
            return;
        }
        // On a failed connection the connection's response code fills both the response code and
        // the error code.
        if (!connectStat.connect_success) {
            Logger.d("UpsService", "checkResult, return 2");
            VideoRequestError videoRequestError = new VideoRequestError(sdkVideoInfo);
            videoRequestError.setResponseCode(connectStat.response_code);
            videoRequestError.setCode(connectStat.response_code);
            videoRequestError.setErrMsg(connectStat.errMsg);
            videoRequestError.setConnectStat(connectStat);
            reportError(listener, videoRequestError);
            return;
        }
        // The play token is stored from the raw UPS data whenever videoInfo exists, before the
        // error checks, so a reply that later fails still sets it.
        if (videoInfo != null) {
            sdkVideoInfo.setPlayToken(connectStat.rawUpsData);
        }
        // A ckey error is always logged to anti-theft telemetry. Only debuggable builds stop here;
        // other builds go on to the remaining checks.
        if (connectStat.utMsg != null && connectStat.utMsg.isCkeyError) {
            AntiTheftChainUtUtil.utlog(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.CKEYERROR, connectStat.utMsg);
            if (AssertUtil.isApkDebuggable(this.context)) {
                Logger.d("UpsService", "checkResult, return 3");
                VideoRequestError videoRequestError = new VideoRequestError(sdkVideoInfo);
                videoRequestError.setResponseCode(connectStat.response_code);
                videoRequestError.setCode(28002);
                videoRequestError.setErrMsg("ckey\u751f\u6210\u5931\u8d25");
                videoRequestError.setConnectStat(connectStat);
                reportError(listener, videoRequestError);
                return;
            }
        }
        // Error code -2004 is not treated as a server error and falls through to the stream check.
        // A null videoInfo has no stream, so it is reported as 28001.
        if (videoInfo != null && videoInfo.getError() != null && videoInfo.getError().code != -2004) {
            Logger.d("UpsService", "checkResult, return 4");
            // The note is stored as the extra tag, and the reply is still loaded into
            // sdkVideoInfo. The error holds that same object, so the listener sees the loaded data
            // with the failure.
            PlayError playError = videoInfo.getError();
            sdkVideoInfo.setExtraTag(playError.note);
            VideoRequestError videoRequestError = new VideoRequestError(sdkVideoInfo);
            videoRequestError.setResponseCode(connectStat.response_code);
            videoRequestError.setCode(playError.code);
            videoRequestError.setNote(playError.note);
            videoRequestError.setConnectStat(connectStat);
            sdkVideoInfo.loadVideoInfo(this.context, videoInfo);
            Logger.d("UpsService", "server err: " + playError.code);
            Logger.d("UpsService", "note " + playError.note);
            reportError(listener, videoRequestError);
        } else if (videoInfo != null && videoInfo.getStream() != null) {
            // On success, loadVideoInfo runs inside the posted task just before onVideoInfoReady,
            // and neither runs when the listener is null.
            new MainThreadExecutor().postToFront(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        Logger.d("UpsService", "checkResult, call onSuccess");
                        sdkVideoInfo.loadVideoInfo(UpsService.this.context, videoInfo);
                        listener.onVideoInfoReady(sdkVideoInfo);
                    }
                }
            });
            // This second task only logs when a listener is set.
            new MainThreadExecutor().execute(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        Logger.d("UpsService", "checkResult, call onStat");
                    }
                }
            });
        } else {
            // Reached when videoInfo is null, or when it has no stream and no reportable error
            // (including the -2004 case).
            Logger.d("UpsService", "checkResult, return 5");
            VideoRequestError videoRequestError = new VideoRequestError(sdkVideoInfo);
            videoRequestError.setResponseCode(connectStat.response_code);
            videoRequestError.setCode(28001);
            videoRequestError.setErrMsg("UPS\u8fd4\u56de\u4fe1\u606f\u8282\u70b9\u5f02\u5e38\u5bfc\u81f4\u89e3\u6790\u4e0d\u5230\u64ad\u653e\u5730\u5740");
            videoRequestError.setConnectStat(connectStat);
            reportError(listener, videoRequestError);
        }
    }

    /**
     * The listener null check runs inside the posted task, so with a null listener the error is
     * dropped without notice.
     */
    private void reportError(final OnVideoRequestListener listener, final VideoRequestError videoRequestError) {
        new MainThreadExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    Logger.e("UpsService", "reportError, call onFailed");
                    listener.onVideoRequestError(videoRequestError);
                }
            }
        });
    }

    /**
     * Reads "ups_domain" from the "player_network_ups" remote config namespace. A null or empty
     * value falls back to PlayerConfig's UPS base URL; a non-empty remote value always wins.
     */
    private String getUpsHost() {
        String config = OrangeConfigProxy.getInstance().getConfig("player_network_ups", "ups_domain", null);
        if (TextUtils.isEmpty(config)) {
            config = this.playerConfig.getUpsBaseUrl();
        }
        return config;
    }

    /**
     * Sends a custom UT event under the current session id, carrying preloadType and the
     * anti-theft fields, then an anti-theft VODSTART log for the same bean. A null sdkVideoInfo
     * sends nothing.
     */
    private static void antiTheftChainLog(SdkVideoInfo sdkVideoInfo, String eventName, String preloadType) {
        Logger.d("UpsService", "antiTheftChainLog--->arg1:" + eventName + ",preloadType:" + preloadType);
        if (sdkVideoInfo == null) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("preloadType", preloadType);
        UtProxy.getInstance().trackCustomEvent("", eventName, SessionUnitil.sessionId, fillAntiTheftParams(paramsMap, sdkVideoInfo.utAntiTheaft, sdkVideoInfo.getVid()));
        AntiTheftChainUtUtil.utlog(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.VODSTART, sdkVideoInfo.utAntiTheaft);
    }

    /**
     * Adds to and returns the caller's map. A null bean leaves it as it was, so only preloadType
     * is sent. Concatenating with "" turns null fields into the text "null", while vid is put as
     * given and may be null.
     */
    private static Map<String, String> fillAntiTheftParams(Map<String, String> paramsMap, UtAntiTheaftBean utAntiTheaftBean, String vid) {
        if (utAntiTheaftBean == null) {
            return paramsMap;
        }
        paramsMap.put("utdid", "" + utAntiTheaftBean.utid);
        paramsMap.put("psid", "" + utAntiTheaftBean.psid);
        paramsMap.put("ups_client_netip", "" + utAntiTheaftBean.upsClientNetip);
        paramsMap.put("ckey", "" + utAntiTheaftBean.ckey);
        paramsMap.put("vid", vid);
        paramsMap.put("title", "" + utAntiTheaftBean.title);
        // log_type is always "3" for these events.
        paramsMap.put("log_type", "3");
        paramsMap.put("ccode", "" + utAntiTheaftBean.ccode);
        paramsMap.put("uid", "" + utAntiTheaftBean.uid);
        paramsMap.put("vip", "" + utAntiTheaftBean.vip);
        // error_msg is added only for a ckey error whose message is non-null.
        if (utAntiTheaftBean.isCkeyError) {
            String errorMsg = utAntiTheaftBean.ckeyErrorMsg;
            if (errorMsg != null) {
                paramsMap.put("error_msg", errorMsg);
            }
        }
        // A null client id is written as the literal "null", the same text the concatenation above
        // gives for other null fields.
        if (utAntiTheaftBean.clientid != null) {
            paramsMap.put("client_id", "" + utAntiTheaftBean.clientid);
        } else {
            paramsMap.put("client_id", "null");
        }
        return paramsMap;
    }
}
