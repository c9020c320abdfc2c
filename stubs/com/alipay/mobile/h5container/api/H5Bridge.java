/*
 * Stand-in for the H5 container's bridge between native code and a page.
 * Page to native: the page's JS calls a JS API through this object, which the page's WebView
 * carries under the name "H5Bridge": H5Bridge.call(action, JSON params, name of a global JS
 * function that receives the result). The call is dispatched on the main thread to every
 * registered plugin (MPNebula.registerH5Plugin) whose H5EventFilter holds the action; the
 * plugins are made from their class names on the page's first call, each prepared once.
 * Native to page: sendDataWarpToWeb fires a DOM event of that name on the page's document, with
 * the data as the event's detail (no answer is awaited).
 */
package com.alipay.mobile.h5container.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.LinkedHashMap;
import java.util.Map;

public class H5Bridge {
    private final WebView webView;
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Map<H5SimplePlugin, H5EventFilter> plugins;

    public H5Bridge(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    public void sendDataWarpToWeb(String event, JSONObject data, H5CallBack callBack) {
        String script = "document.dispatchEvent(new CustomEvent(" + JSON.toJSONString(event)
                + ", {detail: " + (data == null ? "{}" : data.toJSONString()) + "}))";
        webView.evaluateJavascript(script, null);
    }

    /**
     * The page's JS API call. params is a JSON object (or empty); callback names the page's
     * global function given the result, or is empty when no result is wanted.
     */
    @JavascriptInterface
    public void call(String action, String params, String callback) {
        JSONObject param = params == null || params.isEmpty() ? new JSONObject() : JSON.parseObject(params);
        mainHandler.post(() -> dispatch(new H5Event(action, param), callback));
    }

    private void dispatch(H5Event event, String callback) {
        H5BridgeContext context = new H5BridgeContext() {
            @Override
            public boolean sendBridgeResult(JSONObject result) {
                if (callback == null || callback.isEmpty()) {
                    return false;
                }
                webView.evaluateJavascript(callback + "(" + result.toJSONString() + ")", null);
                return true;
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        };
        for (Map.Entry<H5SimplePlugin, H5EventFilter> plugin : plugins().entrySet()) {
            if (plugin.getValue().getActions().contains(event.getAction())) {
                plugin.getKey().handleEvent(event, context);
            }
        }
    }

    private Map<H5SimplePlugin, H5EventFilter> plugins() {
        if (plugins == null) {
            plugins = new LinkedHashMap<>();
            for (String className : MPNebula.getH5Plugins().keySet()) {
                try {
                    H5SimplePlugin plugin = (H5SimplePlugin) Class.forName(className).newInstance();
                    H5EventFilter filter = new H5EventFilter();
                    plugin.onPrepare(filter);
                    plugins.put(plugin, filter);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("JS API plugin " + className, e);
                }
            }
        }
        return plugins;
    }
}
