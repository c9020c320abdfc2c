/*
 * Wraps the cloud push SDK. initCloudChannel initializes PushServiceFactory with the application
 * and registers the device. Only on success does it register the HuaWeiRegister and MiPushRegister
 * vendor channels. The alias and channel toggle methods reuse the same CloudPushService and only
 * log their callback results, so callers get no success signal. getApkPath builds a folder path on
 * external storage.
 */
package com.galdarix.iservice.utils;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.utils.SysUtils;

import java.io.File;

public class PushUtil {

    private static final String TAG = "PUSH_UTIL";

    //初始化
    public static void initCloudChannel(final Application applicationContext) {
        // init must come before getCloudPushService, which returns the service set up here.
        PushServiceFactory.init(applicationContext);

        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.setLogLevel(2);
        // Registration is asynchronous; the method returns at once and the outcome arrives in one
        // of the callbacks.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The device id is read only once registration has succeeded.
                Log.d("PUSH-deviceID", "init cloudchannel success，deviceId:" + pushService.getDeviceId());
                //华为厂商通道初始化
                Log.d("HuaWeiRegister", "mainProcess:" + SysUtils.isMainProcess(applicationContext));
                // Vendor channel registration sits inside onSuccess, so a failed cloud
                // registration skips it; each result is only logged.
                boolean huaweiRegistered = HuaWeiRegister.register(applicationContext);
                Log.d("HuaWeiRegister", "register:" + huaweiRegistered);
                //小米厂商通道初始化
                boolean miRegistered = MiPushRegister.register(applicationContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                Log.d("MiPushRegister", "register:" + miRegistered);

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // Failure is logged and nothing is retried.
                Log.d(TAG, "onFailed: initCloudChannel" + errorMessage);
            }
        });
    }

    //绑定别名
    public static void bindAlias(String alias) {
        // Binds the alias to this device on the push service; the result is only logged, so
        // bindAlias gives the caller no outcome.
        PushServiceFactory.getCloudPushService().addAlias(alias, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "onSuccess: bindAlias" + response);

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "onFailed: bindAlias" + errorMessage);

            }
        });
    }

    //注销别名
    public static void unBindAlias(String alias) {
        // Removes the alias binding; like bindAlias, the outcome is only logged.
        PushServiceFactory.getCloudPushService().removeAlias(alias, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "onSuccess: unBindAlias" + response);

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "onFailed: unBindAlias" + errorMessage);

            }
        });
    }

    //开启消息推送
    public static void turnOnPush() {
        PushServiceFactory.getCloudPushService().turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "onSuccess: turnOnPush" + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "onFailed: turnOnPush" + errorMessage);
            }
        });
    }

    //关闭消息推送
    public static void turnOffPush() {
        PushServiceFactory.getCloudPushService().turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "onSuccess: turnOnPush" + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "onFailed: turnOnPush" + errorMessage);
            }
        });
    }


    public static String getApkPath() {
        // Joins the external storage root, a separator and Hsics, e.g. /sdcard/Hsics on a device
        // whose root is /sdcard.
        String path = Environment.getExternalStorageDirectory() + File.separator + "Hsics";
        File apkPath = new File(path);
        // The folder is created with any missing parents when absent; the path string is returned
        // whether or not mkdirs succeeded.
        if (!apkPath.exists()) {
            apkPath.mkdirs();
        }
        return path;
    }


}
