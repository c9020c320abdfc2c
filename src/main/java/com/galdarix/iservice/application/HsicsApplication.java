/*
 * The process-wide Application. Android calls attachBaseContext before onCreate, so the mPaaS
 * quinoxless setup and its callback are requested first; onCreate then initialises the framework
 * and the analytics, push, X5 web core and crash reporting SDKs. The setup callback installs
 * Nebula providers, registers the custom JS API plugins, starts the preset pipeline on its own
 * thread, asks for updates to all H5 apps and starts location requests. onCreate also stores the
 * instance and the application context in static fields that other code reads through getInstance
 * and getContext.
 */
package com.galdarix.iservice.application;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.alipay.mobile.beehive.video.h5.H5BeeLivePlayerView;
import com.alipay.mobile.beehive.video.h5.H5BeeVideoPlayerPlugin;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;
import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;
import com.alipay.mobile.nebula.provider.MPH5OnKeyDownProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.galdarix.iservice.module.nebula.H5TransStatusBarColorProviderImpl;
import com.galdarix.iservice.module.nebula.PresetAmrPipeline;
import com.galdarix.iservice.module.nebula.plugin.GetClientInfoJsApiPlugin;
import com.galdarix.iservice.module.nebula.plugin.GetUserInfoJsApiPlugin;
import com.galdarix.iservice.module.nebula.plugin.GrowingIOApiPlugin;
import com.galdarix.iservice.module.nebula.plugin.H5UaProviderImpl;
import com.galdarix.iservice.module.nebula.plugin.KingDeeH5JsApiPlugin;
import com.galdarix.iservice.module.nebula.plugin.LogoutOrTokenExpiredJsApiPlugin;
import com.galdarix.iservice.module.nebula.plugin.ShareActionPlugin;
import com.galdarix.iservice.module.nebula.plugin.UploadPlugin;
import com.galdarix.iservice.module.nebula.plugin.onBackPressImpl;
import com.galdarix.iservice.utils.PushUtil;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;
import com.mpaas.tinyappcommonres.TinyAppCenterPresetProvider;
import com.taobao.sophix.SophixManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HsicsApplication extends MultiDexApplication {
    /**
     * Set in onCreate, so getInstance returns null before that, including while attachBaseContext
     * runs.
     */
    private static HsicsApplication instance;

    public static HsicsApplication getInstance() {
        return instance;
    }

    /**
     * Holds the application context rather than an activity, so keeping it statically does not
     * keep any screen alive.
     */
    private static Context mContext;

    /**
     * Compile-time constant read in onCreate to decide whether a hot patch is queried.
     */
    public static final boolean isDebug = true;//Debug模式

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("HsicsApplication", "onCreate");
        // Assigned before any SDK starts, so code called during the rest of onCreate can use the
        // static getters.
        instance = this;
        mContext = getApplicationContext();
        closeAndroid10Dialog();
        // A failing init is only printed, so the SDK setup below still runs.
        try {
            QuinoxlessFramework.init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tracks all fragments with test and debug modes off, and tags the data with a fixed
        // channel name.
        GrowingIO.startWithConfiguration(this, new Configuration()
                .trackAllFragments()
                .setTestMode(false)
                .setDebugMode(false)
                .setChannel("自有渠道")
        );
        PushUtil.initCloudChannel(this);

        QbSdk.setDownloadWithoutWifi(true);//非wifi条件下允许下载X5内核
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

        // The last argument, false, turns off the crash SDK's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        if (!isDebug)
            SophixManager.getInstance().queryAndLoadNewPatch();

    }

    /**
     * Instance field initialised at construction, so it is already set when attachBaseContext runs
     * before onCreate.
     */
    String logtag = "HsicsApplication-mPass";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d(logtag, "attachBaseContext");
        // The providers are set before the plugins are registered, and both happen inside the
        // setup callback rather than in onCreate.
        QuinoxlessFramework.setup(this, () -> {
            Log.d(logtag, "setup");
            H5Utils.setProvider(H5AppCenterPresetProvider.class.getName(), new TinyAppCenterPresetProvider());
            H5Utils.setProvider(H5TransStatusBarColorProvider.class.getName(), new H5TransStatusBarColorProviderImpl());
            H5Utils.setProvider(MPH5OnKeyDownProvider.class.getName(), new onBackPressImpl());
            registerCustomJsApi();
            // The preset pipeline runs on a new thread so the callback does not wait for it.
            new Thread(new PresetAmrPipeline()).start();
            // updateAllApp reports its result through the callback, which only logs the two flags.
            MPNebula.updateAllApp(new MpaasNebulaUpdateCallback() {

                @Override
                public void onResult(boolean success, boolean isLimit) {
                    Log.d(logtag, "success:" + success);
                    Log.d(logtag, "isLimit:" + isLimit);
                }
            });
            location();


        });
    }

    private void location() {
        LBSLocationManagerProxy.getInstance().requestLocationUpdates(this, new LBSLocationListener() {
            @Override
            public void onLocationUpdate(LBSLocation lbsLocation) {

            }

            @Override
            public void onLocationFailed(int errorCode) {

            }
        });
    }

    /**
     * Each plugin is registered by class name, with an empty bundle name and at "page" level, for
     * its listed JS action names. For example, a page calling growingTrack or
     * growingTrackWithNumber reaches GrowingIOApiPlugin. The "live-player" tag is mapped to an
     * embedded native view, and a custom user-agent provider is set.
     */
    private void registerCustomJsApi() {
        MPNebula.registerH5Plugin(LogoutOrTokenExpiredJsApiPlugin.class.getName(), "", "page", new String[]{"logoutOrTokenExpired"});
        MPNebula.registerH5Plugin(GetUserInfoJsApiPlugin.class.getName(), "", "page", new String[]{"getUserInfo"});
        MPNebula.registerH5Plugin(GetClientInfoJsApiPlugin.class.getName(), "", "page", new String[]{"getClientInfo"});
        MPNebula.registerH5Plugin(GrowingIOApiPlugin.class.getName(), "", "page", new String[]{"growingTrack", "growingTrackWithNumber"});
        MPNebula.registerH5Plugin(ShareActionPlugin.class.getName(), "", "page", new String[]{"shareUrlAction", "shareAction"});
        MPNebula.registerH5Plugin(UploadPlugin.class.getName(), "", "page", new String[]{"checkAppUpload"});
        MPNebula.registerH5Plugin(KingDeeH5JsApiPlugin.class.getName(), "", "page", new String[]{"openKingdeeH5"});
        MPNebula.registerH5Plugin(H5BeeVideoPlayerPlugin.class.getName(), "", "page", new String[]{"h5PagePhysicalBack"});
        MPNebula.registerEmbedView("live-player", H5BeeLivePlayerView.class.getName());
        MPNebula.setUa(new H5UaProviderImpl());
    }


    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * The second block reaches the current ActivityThread through its hidden static
     * currentActivityThread method and sets its private mHiddenApiWarningShown flag to true. Each
     * block catches its own failure, so a missing member on some Android version only prints a
     * trace.
     */
    public void closeAndroid10Dialog() {
        try {
            Class<?> aClass = Class
                    .forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass
                    .getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // Passing null as the target works because currentActivityThread is static.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
