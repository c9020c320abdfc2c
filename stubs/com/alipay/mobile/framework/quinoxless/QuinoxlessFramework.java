/*
 * Stand-in for mPaaS's Quinox-less framework start: setup attaches the application to the
 * framework and runs the app's callback once the framework is ready; init has nothing left to do.
 */
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class QuinoxlessFramework {

    public interface InitCallback {
        void onPostInit();
    }

    public static void setup(Application application, InitCallback callback) {
        LauncherApplicationAgent.getInstance().attach(application);
        callback.onPostInit();
    }

    public static void init() {
    }
}
