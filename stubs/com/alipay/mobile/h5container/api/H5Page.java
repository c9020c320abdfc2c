/*
 * Stand-in for an H5 container page: an android WebView that loads the page's URL (an installed
 * offline app's entry file, or a web address), with its bridge (the page's JS reaches the JS API
 * plugins through it, see H5Bridge) and start parameters. The UA comes from MPNebula's UA
 * provider; the page's keys go first to the MPH5OnKeyDownProvider set through H5Utils.
 * It hosts embed views: the page's script calls window.NBComponent.create(elementId, type, x, y,
 * width, height, data) to put the native view registered for type (MPNebula.registerEmbedView) over
 * its element, then .render(elementId, data) and .message(elementId, name, data); the view answers
 * through the bridge ("nbcomponent.result" events; its own events go out by name). The web view's
 * resume, pause and destroy reach each embed view, and the physical back key goes to the plugins
 * that registered "h5PagePhysicalBack".
 */
package com.alipay.mobile.h5container.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.MPH5OnKeyDownProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.view.H5BaseEmbedView;
import com.alipay.mobile.nebula.webview.APWebView;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class H5Page {
    private static final String ACTION_PHYSICAL_BACK = "h5PagePhysicalBack";

    private final PageWebView webView;
    private final H5Bridge bridge;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, H5BaseEmbedView> embedViews = new LinkedHashMap<>();
    private Bundle params = new Bundle();
    private int embedCount;

    public H5Page(Context context, String url) {
        webView = new PageWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        H5UaProvider ua = MPNebula.getUa();
        if (ua != null) {
            webView.getSettings().setUserAgentString(ua.getUa(webView.getSettings().getUserAgentString()));
        }
        webView.setWebViewClient(new WebViewClient());
        bridge = new H5Bridge(webView, context instanceof Activity ? (Activity) context : null);
        webView.addJavascriptInterface(bridge, "H5Bridge");
        webView.addJavascriptInterface(new EmbedScriptApi(), "NBComponent");
        webView.loadUrl(url);
    }

    public View getContentView() {
        return webView;
    }

    public H5Bridge getBridge() {
        return bridge;
    }

    public APWebView getWebView() {
        return webView;
    }

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    /**
     * Makes the embed view of type for the page element and lays it over the page at (x, y).
     */
    public View createEmbedView(String elementId, String type, int x, int y, int width, int height, String data) {
        String className = MPNebula.getEmbedViews().get(type);
        if (className == null) {
            return null;
        }
        H5BaseEmbedView embed;
        try {
            embed = (H5BaseEmbedView) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("embed view " + className, e);
        }
        embed.onCreate(webView.getContext(), this);
        Map<String, String> viewParams = new HashMap<>();
        viewParams.put("id", elementId);
        viewParams.put("data", data);
        View view = embed.getView(width, height, "embed_" + (++embedCount), type, viewParams);
        if (view != null) {
            embedViews.put(elementId, embed);
            if (view.getParent() == null) {
                webView.addView(view, new AbsoluteLayout.LayoutParams(width, height, x, y));
            }
        }
        return view;
    }

    public void renderEmbedView(String elementId, JSONObject data) {
        H5BaseEmbedView embed = embedViews.get(elementId);
        if (embed != null) {
            embed.onReceivedRender(data, new ResultContext(elementId, "render"));
        }
    }

    public void sendToEmbedView(String elementId, String name, JSONObject data) {
        H5BaseEmbedView embed = embedViews.get(elementId);
        if (embed != null) {
            embed.onReceivedMessage(name, data, new ResultContext(elementId, name));
        }
    }

    public void onResume() {
        for (H5BaseEmbedView embed : embedViews.values()) {
            embed.onWebViewResume();
        }
    }

    public void onPause() {
        for (H5BaseEmbedView embed : embedViews.values()) {
            embed.onWebViewPause();
        }
    }

    public void onDestroy() {
        for (H5BaseEmbedView embed : embedViews.values()) {
            embed.onWebViewDestory();
        }
    }

    /**
     * @return true when a plugin took the physical back key
     */
    public boolean onPhysicalBack() {
        boolean handled = false;
        for (Map.Entry<H5SimplePlugin, H5EventFilter> plugin : bridge.plugins().entrySet()) {
            if (plugin.getValue().getActions().contains(ACTION_PHYSICAL_BACK)) {
                handled |= plugin.getKey().interceptEvent(new H5Event(ACTION_PHYSICAL_BACK, new JSONObject()), new ResultContext(null, ACTION_PHYSICAL_BACK));
            }
        }
        return handled;
    }

    class PageWebView extends WebView implements APWebView {
        PageWebView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            MPH5OnKeyDownProvider keys = H5Utils.getProvider(MPH5OnKeyDownProvider.class.getName());
            int code = event.getKeyCode();
            if (keys != null && event.getAction() == KeyEvent.ACTION_DOWN
                    && (keys.onKeyDown(H5Page.this, code, event) || keys.needIntercept(H5Page.this, code, event))) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }

    /** The page script's side of the embed views (called on the script's thread). */
    private class EmbedScriptApi {
        @JavascriptInterface
        public void create(final String elementId, final String type, final int x, final int y, final int width,
                           final int height, final String data) {
            mainHandler.post(() -> createEmbedView(elementId, type, x, y, width, height, data));
        }

        @JavascriptInterface
        public void render(final String elementId, final String data) {
            mainHandler.post(() -> renderEmbedView(elementId, JSON.parseObject(data)));
        }

        @JavascriptInterface
        public void message(final String elementId, final String name, final String data) {
            mainHandler.post(() -> sendToEmbedView(elementId, name, JSON.parseObject(data)));
        }
    }

    /** Sends a call's result to the page as "nbcomponent.result" {element, action, result}. */
    private class ResultContext implements H5BridgeContext {
        private final String elementId;
        private final String action;

        ResultContext(String elementId, String action) {
            this.elementId = elementId;
            this.action = action;
        }

        @Override
        public boolean sendBridgeResult(JSONObject result) {
            JSONObject data = new JSONObject();
            data.put("element", elementId);
            data.put("action", action);
            data.put("result", result);
            getBridge().sendToWeb("nbcomponent.result", data, null);
            return true;
        }

        @Override
        public Activity getActivity() {
            return webView.getContext() instanceof Activity ? (Activity) webView.getContext() : null;
        }
    }
}
