/*
 * Makes Back inside an H5 page step back through the web view history instead of leaving the page.
 * onKeyDown never consumes a key; needIntercept does the work.
 */
package com.galdarix.iservice.module.nebula.plugin;

import android.view.KeyEvent;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.provider.MPH5OnKeyDownProvider;
import com.alipay.mobile.nebula.webview.APWebView;

public class onBackPressImpl implements MPH5OnKeyDownProvider {
    @Override
    public boolean onKeyDown(H5Page h5Page, int keyCode, KeyEvent keyEvent) {
        // Always false, so key events go on to the container's default handling.
        return false;
    }

    /**
     * 外部回退需要拦截时, 实现该方法，并在其中执行onbackPress 处理
     * 并实现状态拦截
     */

    @Override
    public boolean needIntercept(H5Page h5Page, int keyCode, KeyEvent keyEvent) {
        boolean intercepted = false;// 处理后续的拦截状态
        APWebView webView = h5Page.getWebView(); // 配合webView实现判断
        // Intercepts only Back when history exists; on the first page of history it returns false
        // and the container handles Back itself.
        if (webView.canGoBack() && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            intercepted = true;
            webView.goBack();
            return  intercepted ;
        }
        return  intercepted ;
    }
}
