/*
 * Stand-in for an H5 container page: an android WebView that loads the page's URL (an installed
 * offline app's entry file, or a web address), with its bridge.
 */
package com.alipay.mobile.h5container.api;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.mobile.nebula.webview.APWebView;

public class H5Page {
    private final PageWebView webView;
    private final H5Bridge bridge;

    public H5Page(Context context, String url) {
        webView = new PageWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());
        bridge = new H5Bridge(webView);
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

    static class PageWebView extends WebView implements APWebView {
        PageWebView(Context context) {
            super(context);
        }
    }
}
