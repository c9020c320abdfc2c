/*
 * Stand-in for the H5 container's page screen: shows one H5Page made from the intent's extras
 * (the parameters given to MPNebula.startUrl, with "url"), under the status bar colour of the
 * H5TransStatusBarColorProvider set through H5Utils.
 */
package com.alipay.mobile.h5container.api;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;
import com.alipay.mobile.nebula.util.H5Utils;

public class H5Activity extends Activity {
    private H5Page page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        H5TransStatusBarColorProvider statusBar = H5Utils.getProvider(H5TransStatusBarColorProvider.class.getName());
        if (statusBar != null) {
            getWindow().setStatusBarColor(statusBar.getColor());
        }
        H5Bundle bundle = new H5Bundle();
        bundle.setParams(getIntent().getExtras());
        H5Service service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
        page = service.createPage(this, bundle);
        setContentView(page.getContentView());
    }

    public H5Page getPage() {
        return page;
    }
}
