/*
 * Stand-in for the H5 container's embed-view base: a native view that a page shows in place of
 * one of its elements. H5Page makes it (onCreate, getView), routes the element's render and
 * messages to it, and tells it the web view's lifecycle.
 */
package com.alipay.mobile.nebula.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Page;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class H5BaseEmbedView {
    protected WeakReference<Context> mContext;
    protected WeakReference<H5Page> mH5Page;

    public void onCreate(Context context, H5Page page) {
        mContext = new WeakReference<Context>(context);
        mH5Page = new WeakReference<H5Page>(page);
    }

    public abstract View getView(int width, int height, String viewId, String type, Map<String, String> params);

    public void onReceivedRender(JSONObject data, H5BridgeContext bridgeContext) {
    }

    public void onReceivedMessage(String actionType, JSONObject data, H5BridgeContext bridgeContext) {
    }

    public void triggerPreSnapshot() {
    }

    public Bitmap getSnapshot(int width, int height, String viewId, String type, Map<String, String> params) {
        return null;
    }

    public void onEmbedViewAttachedToWebView(int width, int height, String viewId, String type, Map<String, String> params) {
    }

    public void onEmbedViewDetachedFromWebView(int width, int height, String viewId, String type, Map<String, String> params) {
    }

    public void onEmbedViewDestory(int width, int height, String viewId, String type, Map<String, String> params) {
    }

    public void onEmbedViewParamChanged(int width, int height, String viewId, String type, Map<String, String> params,
                                        String[] names, String[] values) {
    }

    public void onEmbedViewVisibilityChanged(int width, int height, String viewId, String type, Map<String, String> params,
                                             int visibility) {
    }

    public View getSpecialRestoreView(int width, int height, String viewId, String type, Map<String, String> params) {
        return null;
    }

    public void onWebViewResume() {
    }

    public void onWebViewPause() {
    }

    public void onWebViewDestory() {
    }
}
