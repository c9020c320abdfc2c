/*
 * Stand-in for the mPaaS base activity: a plain Activity.
 */
package com.alipay.mobile.framework.app.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}
