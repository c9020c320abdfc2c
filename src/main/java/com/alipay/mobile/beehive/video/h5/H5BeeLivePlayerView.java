/*
 * Connects a web page's embedded live-player element to a native player wrapper held in the shared
 * factory. getView creates or reuses the wrapper, applies any "data" config and tells the page it
 * can render; onReceivedRender then sets the app info, config, autoplay and full-screen direction.
 * Page messages become playback commands, and native player events become JSON messages sent back
 * to the page. The videoConfig and uiConfig objects are built once in the constructor and changed
 * in place by every parseConfigJson call, and each handler returns early while playerView is still
 * null.
 */
package com.alipay.mobile.beehive.video.h5;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.BeeVideoPlayerBuilder;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.h5.base.BeeBaseEmbedView;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Map;

/**
 * Implements IEventListener so that the wrapper it creates reports native events to
 * onReceiveNativeEvent.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class H5BeeLivePlayerView extends BeeBaseEmbedView implements BeeVideoPlayerViewWrapper.IEventListener {

    private static final String TAG = "H5BeePlayerView";
    /**
     * Taken from the factory, so it may be the same wrapper that another view with an equal key
     * already holds; it is null until getView succeeds.
     */
    private BeeVideoPlayerViewWrapper playerView;
    /**
     * The factory key used in getView, needed again in onWebViewDestory to remove and destroy the
     * wrapper.
     */
    private String viewKey;
    private VideoConfig videoConfig;
    private UIConfig uiConfig;
    /**
     * Set only when onWebViewPause paused a playing player, so that a resume does not restart a
     * player the page paused itself.
     */
    private boolean mPausedBySystem = false;

    public H5BeeLivePlayerView() {
        super();
        LogUtils.logError(TAG + "[DOWN]", "H5BeeLivePlayerView Constructed, hash=" + hashCode());
        // One builder yields both configs; videoId starts empty and is filled from "src" by
        // parseConfigJson.
        BeeVideoPlayerBuilder builder = new BeeVideoPlayerBuilder();
        uiConfig = builder.setNeedBottomToolBar(false, false).setNeedCenterPlayBtn(false, false).setNeedCloseBtn(false, 0, false).setNeedBufferingView(false).setToolbarStyle(false, false, false)
                .setNeedMobileNetHint(false).buildUIConfig();
        videoConfig = builder.setVideoId("").setBusinessId("NBVideoPlayerComponent").setKeepScreenOn(true).setNeedThumbnail(false).buildVideoConfig();
    }

    //---------------------------------------------------------------------------------------------------------------------
    //---------------------------------getView------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------------------------------

    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        LogUtils.logDebug(TAG + "[DOWN]", "getView, viewId=" + viewId + ", mType=" + type + ", dimension=" + width + "x" + height + ", params=" + params);
        Context context = mContext.get();
        if (context == null) {
            return null;
        }

        String id = "";
        // For example, viewId "v1" with param id "abc" gives the key "v1_abc" and the id "abc";
        // without an "id" param the key stays "v1" and the id is empty.
        if (params != null && params.containsKey("id")) {
            viewId = viewId + "_" + params.get("id");
            id = params.get("id");
        }
        viewKey = viewId;
        // If the key already exists, the factory returns the existing wrapper and this view is not
        // set as its listener.
        playerView = H5BeePlayerFactory.getInstance().createView(context, viewId, id, this);
        if (playerView == null) {
            return null;
        }

        // A parse failure in "data" is only logged, so the view is still returned with the
        // constructor defaults.
        if (params != null) {
            String configJson = params.get("data");
            if (!TextUtils.isEmpty(configJson)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(configJson);
                    if (jsonObject != null) {
                        parseConfigJson(jsonObject);
                    }
                } catch (Exception e) {
                    LogUtils.logException(TAG, e);
                }
            }
        }

        // Tells the page, under the wrapper's key, that the native view is ready for a render
        // call.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("elementid", playerView.getKey());
        sendMsgToH5("nbcomponent.canrender", jsonObject, null);
        return playerView;
    }


    //---------------------------------------------------------------------------------------------------------------------
    //---------------------------------onReceivedRender------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void onReceivedRender(JSONObject jsonObject, H5BridgeContext h5BridgeContext) {
        LogUtils.logDebug(TAG + "[DOWN]", "onReceivedRender, jsonObject=" + jsonObject);
        if (playerView == null) {
            LogUtils.logError(TAG + "[DOWN]", "onReceivedRender, playerView is null!");
            return;
        }

        String appId = "";
        String appVersion = "";
        // If the page reference is gone, the app id and version stay empty strings.
        if (mH5Page != null && mH5Page.get() != null) {
            Bundle params = mH5Page.get().getParams();
            appId = H5Utils.getString(params, "appId");
            appVersion = H5Utils.getString(params, "appVersion");
        }

        LogUtils.logDebug(TAG, "onReceivedRender, appId=" + appId + ", appVersion=" + appVersion);

        playerView.setAppId(appId, appVersion);
        // Applied after any "data" config from getView, so values in the render payload override
        // those, since both calls write to the same config objects.
        parseConfigJson(jsonObject);

        // Autoplay is off unless the payload sets it.
        boolean autoPlay = JSONUtils.getBoolean(jsonObject, "autoplay", false);
        playerView.setPlayerConfig(videoConfig, uiConfig, autoPlay);

        // When "direction" is absent, -100 is passed on to the wrapper as it is.
        int initDirection = JSONUtils.getInt(jsonObject, "direction", -100);
        playerView.setFullScreenDirection(initDirection);

        notifySuccess(h5BridgeContext);
    }

    @Override
    public void onEmbedViewVisibilityChanged(int width, int height, String viewId, String type, Map<String, String> params, int visibility) {
        super.onEmbedViewVisibilityChanged(width, height, viewId, type, params, visibility);
        if (playerView != null) {
            playerView.visChanged(visibility);
        }
    }

    @Override
    public void onWebViewResume() {
        super.onWebViewResume();
        // A play paused by onWebViewPause goes on.
        if (mPausedBySystem) {
            mPausedBySystem = false;
            if (playerView != null) {
                playerView.resumePlay();
            }
        }
    }

    @Override
    public void onWebViewPause() {
        super.onWebViewPause();
        // Pauses only a player that is playing, and records that, so that onWebViewResume resumes
        // only what was paused here.
        if (playerView != null && playerView.isPlaying()) {
            playerView.pausePlay();
            mPausedBySystem = true;
        }
    }

    @Override
    public void onWebViewDestory() {
        super.onWebViewDestory();
        // The page is gone: its player is stopped and released, and a new page gets a new one.
        if (playerView != null) {
            H5BeePlayerFactory.getInstance().destroyView(viewKey);
        }
    }

    @Override
    public void onReceivedMessage(String type, JSONObject jsonObject, H5BridgeContext h5BridgeContext) {
        LogUtils.logDebug(TAG + "[DOWN]", "onReceivedMessage, actionType=" + type + ", data=" + jsonObject);
        if (TextUtils.isEmpty(type) || playerView == null) {
            return;
        }

        try {
            switch (type) {
            case "play":
                // Starts from the startPlayPos stored in videoConfig.
                playerView.startPlay(videoConfig.startPlayPos);
                break;
            case "pause":
                playerView.pausePlay();
                break;
            case "resume":
                playerView.resumePlay();
                break;
            case "mute":
                // A mute message without "ison" changes nothing but is still answered with
                // success.
                if (jsonObject != null && jsonObject.containsKey("ison")) {
                    boolean mute = JSONUtils.getBoolean(jsonObject, "ison", false);
                    playerView.setMute(mute);
                }
                break;
            case "stop":
                playerView.stopPlay();
                break;
            case "requestFullScreen": {
                // The value is read as a float and truncated, so 90.7 becomes 90; if "direction"
                // is absent the direction stays 0, and the 0.01 default would also truncate to 0.
                int direction = 0;
                if (jsonObject != null && jsonObject.containsKey("direction")) {
                    direction = (int) JSONUtils.getFloat(jsonObject, "direction", 0.01F);
                }
                playerView.enterFullScreen(direction);
            }
            break;
            case "exitFullScreen":
                playerView.exitFullScreen();
                break;
            // Unknown types do nothing but still reach notifySuccess.
            default:
                break;
            }
            // Reached only if the command threw nothing; on an exception the error is logged and
            // no success is sent.
            notifySuccess(h5BridgeContext);
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }
    }


    //---------------------------------------------------------------------------------------------------------------------
    //---------------------------------onReceiveNativeEvent------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void onReceiveNativeEvent(H5Event event) {
        LogUtils.logDebug(TAG + "[UP]", "onReceiveNativeEvent, event=" + event);
        if (playerView == null) {
            LogUtils.logError(TAG, "onReceiveNativeEvent, playerView is null!");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        // Every message back to the page names the element by the wrapper's key.
        data.put("element", playerView.getKey());
        switch (event.type) {
        // Errors carry the native code and go out on the same onChangeState channel as state
        // changes.
        case -1: // error
            data.put("code", event.code);
            jsonObject.put("data", data);
            LogUtils.logError(TAG, "onReceiveNativeEvent, EVENT_ERROR, json=" + jsonObject.toJSONString());
            sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject, null);
            break;
        case 0: // state
            handleState(event);
            break;
        case 2: // screen changed
            // Only a Boolean extra is forwarded, as the full-screen flag, with the event message
            // as the direction; any other extra sends nothing.
            if (event.extra != null && event.extra instanceof Boolean) {
                data.put("fullScreen", (boolean) event.extra);
                data.put("direction", event.message);
                jsonObject.put("data", data);
                LogUtils.logDebug(TAG, "onReceiveNativeEvent, EVENT_SCREEN_CHANGED, json=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onFullScreenChange", jsonObject, null);
            }
            break;
        default:
            break;
        }
    }

    private void handleState(H5Event event) {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("element", playerView.getKey());
        int code;
        // Maps native state codes to page codes: 1 to 2004, 2 to 2005, 0 to 2006 and 3 to 2007;
        // any other code sends nothing.
        switch (event.code) {
        case 1: // playing
            code = 2004;
            data.put("code", code);
            jsonObject.put("data", data);
            LogUtils.logWarn(TAG + "[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_PLAYING, jsonObject=" + jsonObject.toJSONString());
            sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject, null);
            break;
        case 2: // paused
            code = 2005;
            data.put("code", code);
            jsonObject.put("data", data);
            LogUtils.logWarn(TAG + "[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_PAUSE, jsonObject=" + jsonObject.toJSONString());
            sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject, null);
            break;
        case 0: // stopped
            code = 2006;
            data.put("code", code);
            jsonObject.put("data", data);
            LogUtils.logWarn(TAG + "[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_STOP, jsonObject=" + jsonObject.toJSONString());
            sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject, null);
            break;
        case 3: // loading
            code = 2007;
            data.put("code", code);
            jsonObject.put("data", data);
            LogUtils.logWarn(TAG + "[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_LOADING, jsonObject=" + jsonObject.toJSONString());
            sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject, null);
            break;
        default:
            break;
        }
    }


    //---------------------------------------------------------------------------------------------------------------------
    //------------------------------------Helper-----------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------------------------------
    private void parseConfigJson(JSONObject jsonObject) {
        LogUtils.logDebug(TAG + "[DOWN]", "parseConfigJson, jsonObject=" + jsonObject.toJSONString());
        try {
            // Keeps the current videoId when "src" is absent.
            videoConfig.videoId = JSONUtils.getString(jsonObject, "src", videoConfig.videoId);

            // Resets to "live" on every call when "mode" is absent, unlike "src" and "muted",
            // which keep their earlier values.
            videoConfig.playMode = JSONUtils.getString(jsonObject, "mode", "live");
            videoConfig.isMuteWhenPlaying = JSONUtils.getBoolean(jsonObject, "muted", videoConfig.isMuteWhenPlaying);
            String orientation = JSONUtils.getString(jsonObject, "orientation", "vertical");
            // Any orientation other than "vertical" or "horizontal" leaves playOrientation
            // unchanged.
            if ("vertical".equals(orientation)) {
                videoConfig.playOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if ("horizontal".equals(orientation)) {
                videoConfig.playOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            // The cache times fall back to 1.0 and 3.0 on each call when the keys are missing.
            videoConfig.minCacheTime = JSONUtils.getFloat(jsonObject, "min-cache", 1.0F);
            videoConfig.maxCacheTime = JSONUtils.getFloat(jsonObject, "max-cache", 3.0F);
            String extraInfo = JSONUtils.getString(jsonObject, "extra-info", "");
            // "extra-info" must be a JSON string; if it fails to parse, the earlier extraInfo
            // stays.
            if (!TextUtils.isEmpty(extraInfo)) {
                try {
                    videoConfig.extraInfo = (JSONObject) JSONObject.parse(extraInfo);
                } catch (Exception e) {
                    LogUtils.logException("H5BeePlayerView", e);
                }
            }

            // These UI flags are forced on every call, whatever the payload holds.
            uiConfig.needBottomToolbar = false;
            uiConfig.needCenterPlayBtn = false;
            uiConfig.needBackView = true;
            String objectFit = JSONUtils.getString(jsonObject, "object-fit", "contain");
            // Any object-fit value other than "fill" or "contain" keeps the earlier
            // needCenterCrop.
            if (!TextUtils.isEmpty(objectFit)) {
                if (objectFit.equals("fill")) {
                    videoConfig.needCenterCrop = true;
                } else if (objectFit.equals("contain")) {
                    videoConfig.needCenterCrop = false;
                }
            }
            uiConfig.needGestureOper = true;
            uiConfig.needPageGesture = false;
            uiConfig.needProgressGesture = false;
        } catch (Exception e) {
            LogUtils.logException("H5BeePlayerView", e);
        }
        LogUtils.logDebug("H5BeePlayerView", "pauseConfigJson, videoConfig=" + videoConfig);
        LogUtils.logDebug("H5BeePlayerView", "pauseConfigJson, uiConfig=" + uiConfig);
    }
}
