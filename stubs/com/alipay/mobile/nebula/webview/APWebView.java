/*
 * Stand-in for the H5 container's web view interface (an android WebView answers it).
 */
package com.alipay.mobile.nebula.webview;

public interface APWebView {
    boolean canGoBack();

    void goBack();
}
