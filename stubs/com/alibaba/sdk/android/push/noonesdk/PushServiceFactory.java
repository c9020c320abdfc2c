/*
 * Stand-in for Alibaba push's factory: init makes a fresh cloud channel for the process.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService cloudPushService;

    public static void init(Context context) {
        cloudPushService = new CloudPushService();
    }

    public static CloudPushService getCloudPushService() {
        return cloudPushService;
    }
}
