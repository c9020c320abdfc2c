package com.galdarix.iservice.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galdarix.iservice.BuildConfig;

public class VersionUtil {

    /**
     * The installed version name, or the build's when the package cannot be read.
     */
    public static String getLocalVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data. versionName can be null when the manifest
            // gives none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }
}
