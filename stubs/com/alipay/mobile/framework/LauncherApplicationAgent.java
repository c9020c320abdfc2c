/*
 * Stand-in for the mPaaS launcher agent: the process-wide entry to the framework's application
 * context and its services. QuinoxlessFramework.setup fills it.
 */
package com.alipay.mobile.framework;

import android.app.Application;

public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();

    private Application application;
    private MicroApplicationContext microApplicationContext;

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public void attach(Application application) {
        this.application = application;
        this.microApplicationContext = new MicroApplicationContext();
    }

    public Application getApplicationContext() {
        return application;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }
}
