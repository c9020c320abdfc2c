/*
 * Stand-in for an H5 container page: an android WebView that loads the page's URL (an installed
 * offline app's entry file, or a web address), with its bridge (the page's JS reaches the JS API
 * plugins through it, see H5Bridge). The UA comes from MPNebula's UA provider; the page's keys go
 * first to the MPH5OnKeyDownProvider set through H5Utils.
 */
package com.alipay.mobile.h5container.api;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.MPH5OnKeyDownProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APWebView;
import com.mpaas.nebula.adapter.api.MPNebula;

public class H5Page {
    private final PageWebView webView;
    private final H5Bridge bridge;

    public H5Page(Context context, String url) {
        webView = new PageWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        H5UaProvider ua = MPNebula.getUa();
        if (ua != null) {
            webView.getSettings().setUserAgentString(ua.getUa(webView.getSettings().getUserAgentString()));
        }
        webView.setWebViewClient(new WebViewClient());
        bridge = new H5Bridge(webView, (Activity) context);
        webView.addJavascriptInterface(bridge, "H5Bridge");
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
}
