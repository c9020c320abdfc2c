/*
 * Stand-in for the mPaaS quinox launcher activity, the framework's boot screen in quinox mode.
 * This app starts without quinox (SplashActivity is its launcher), so it is a plain Activity.
 */
package com.alipay.mobile.quinox;

import android.app.Activity;

public class LauncherActivity extends Activity {
}
