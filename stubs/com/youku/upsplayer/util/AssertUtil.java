package com.youku.upsplayer.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Replacement for the video-info client's build check. */
public class AssertUtil {
    public static boolean isApkDebuggable(Context context) {
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
