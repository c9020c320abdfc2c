package com.youku.nativeplayer;

import android.content.Context;

/** Stand-in for the native player's global profile (the device player is not rebuilt). */
public class Profile {
    public static boolean USE_SYSTEM_PLAYER = false;

    public static void initProfile(String name, String userAgent, Context context) {
    }
}
