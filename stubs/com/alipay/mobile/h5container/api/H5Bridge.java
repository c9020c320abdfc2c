/*
 * Stand-in for the H5 container's native-to-page bridge: sendDataWarpToWeb fires a DOM event of
 * that name on the page's document, with the data as the event's detail (no answer is awaited).
 */
package com.alipay.mobile.h5container.api;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class H5Bridge {
    private final WebView webView;

    public H5Bridge(WebView webView) {
        this.webView = webView;
    }

    public void sendToWeb(String event, JSONObject data, H5CallBack callBack) {
        sendDataWarpToWeb(event, data, callBack);
    }

    public void sendDataWarpToWeb(String event, JSONObject data, H5CallBack callBack) {
        String script = "document.dispatchEvent(new CustomEvent(" + JSON.toJSONString(event)
                + ", {detail: " + (data == null ? "{}" : data.toJSONString()) + "}))";
        webView.evaluateJavascript(script, null);
    }
}
