/*
 * An empty, final activity that takes all its behaviour from the quinox LauncherActivity it
 * extends.
 */
package com.eg.android.AlipayGphone;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.LauncherActivity;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-quinox")
public final class AlipayLogin extends LauncherActivity {

}
