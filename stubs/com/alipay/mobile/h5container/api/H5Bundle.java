/*
 * Stand-in for the H5 container's page arguments: a Bundle of start parameters (appId, url, ...).
 */
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

public class H5Bundle {
    private Bundle params = new Bundle();

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }
}
