/*
 * Stand-in for the H5 container service: makes pages. A page is given by "url", or by "appId",
 * which opens the entry page of that installed offline app (see MPNebula.loadOfflineNebula).
 */
package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.mpaas.nebula.adapter.api.MPNebula;

public class H5Service {

    public H5Page createPage(Activity activity, H5Bundle bundle) {
        Bundle params = bundle.getParams();
        String url = params.getString("url");
        if (url == null) {
            url = MPNebula.getAppUrl(params.getString("appId"));
        }
        H5Page page = new H5Page(activity, url);
        page.setParams(params);
        return page;
    }
}
