/*
 * Abstract base for native views embedded in an H5 page. It provides snapshot hooks that do
 * nothing and lifecycle callbacks that only log, and subclasses override what they need. Calls
 * coming from H5 are logged under TAG plus the "[DOWN]" marker. There are two helpers for the
 * native-to-H5 direction: notifySuccess answers a bridge call with {"success": true}, and
 * sendMsgToH5 pushes a named event through the page's bridge.
 */
package com.alipay.mobile.beehive.video.h5.base;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.view.H5BaseEmbedView;

import java.util.Map;

/**
 * 封装混合同层的嵌层View
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public abstract class BeeBaseEmbedView extends H5BaseEmbedView {
    /**
     * Log tags are built by appending a direction marker to TAG, so H5-to-native calls log as
     * "H5BeePlayerView[DOWN]".
     */
    protected static final String TAG = "H5BeePlayerView";
    protected static final String NATIVE_2_H5 = "[UP]";
    protected static final String H5_2_NATIVE = "[DOWN]";

    /**
     * Nothing is prepared before a snapshot, and getSnapshot returns null, so by default no bitmap
     * is offered.
     */
    @Override
    public void triggerPreSnapshot() {
    }

    @Override
    public Bitmap getSnapshot(int width, int height, String viewId, String type, Map<String, String> params) {
        return null;
    }

    @Override
    public void onEmbedViewAttachedToWebView(int width, int height, String viewId, String type, Map<String, String> params) {
        // The lifecycle callbacks in this class only log. The width and height are printed as
        // "dimension" in the form WxH.
        LogUtils.logDebug(TAG + H5_2_NATIVE, "onEmbedViewAttachedToWebView, viewId="+viewId+", mType="+type+", dimension="+width+"x"+height+", params="+params);
    }

    @Override
    public void onEmbedViewDetachedFromWebView(int width, int height, String viewId, String type, Map<String, String> params) {
        LogUtils.logDebug(TAG + H5_2_NATIVE, "onEmbedViewDetachedFromWebView, viewId="+viewId+", mType="+type+", dimension="+width+"x"+height+", params="+params);
    }

    @Override
    public void onEmbedViewDestory(int width, int height, String viewId, String type, Map<String, String> params) {
        LogUtils.logDebug(TAG + H5_2_NATIVE, "onEmbedViewDestory, viewId="+viewId+", mType="+type+", dimension="+width+"x"+height+", params="+params);
    }

    @Override
    public void onEmbedViewParamChanged(int width, int height, String viewId, String type, Map<String, String> params, String[] names, String[] values) {
        LogUtils.logDebug(TAG + H5_2_NATIVE, "onEmbedViewParamChanged, viewId="+viewId+", mType="+type+", dimension="+width+"x"+height+", params="+params+", name="+names+", value="+values);
    }

    @Override
    public void onEmbedViewVisibilityChanged(int width, int height, String viewId, String type, Map<String, String> params, int visibility) {
        LogUtils.logDebug(TAG + H5_2_NATIVE, "onEmbedViewVisibilityChanged, viewId="+viewId+", mType="+type+", dimension="+width+"x"+height+", params="+params+", reason="+visibility);
    }

    @Override
    public void onWebViewResume() {
        LogUtils.logDebug(TAG + H5_2_NATIVE, "onWebViewResume");
    }

    @Override
    public void onWebViewPause() {
        LogUtils.logDebug(TAG + H5_2_NATIVE, "onWebViewPause");
    }

    @Override
    public void onWebViewDestory() {
        LogUtils.logDebug(TAG + H5_2_NATIVE, "onWebViewDestroy");
    }

    @Override
    public View getSpecialRestoreView(int width, int height, String viewId, String type, Map<String, String> params) {
        LogUtils.logDebug(TAG + H5_2_NATIVE, "getSpecialRestoreView, viewId="+viewId+", mType="+type+", dimension="+width+"x"+height+", params="+params);
        return null;
    }

    /**
     * 通知成功, h5->native接口的回调，会将处理结果写入h5侧的bridge回调中
     *
     * @param bridgeContext
     */
    protected void notifySuccess(H5BridgeContext bridgeContext) {
        // Without a bridge context there is no call to answer, so nothing is sent.
        if (bridgeContext != null) {
            LogUtils.logDebug("H5BeePlayerView", "notifySuccess");
            JSONObject resultMsg = new JSONObject();
            resultMsg.put("success", true);
            bridgeContext.sendBridgeResult(resultMsg);
        }
    }

    /**
     * 给h5发送消息，native->h5接口
     * @param eventName
     * @param params
     * @param callback
     */
    protected void sendMsgToH5(String eventName, JSONObject params, H5CallBack callback) {
        // If mH5Page yields no page, or the page has no bridge, the event is dropped without a log
        // and the callback is never passed on.
        H5Page h5Page = mH5Page.get();
        if (h5Page != null) {
            H5Bridge bridge = h5Page.getBridge();
            if (bridge != null) {
                bridge.sendToWeb(eventName, params, callback);
            }
        }
    }
}
