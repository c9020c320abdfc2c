package com.youku.upsplayer.util;

/** Replacement for the video-info client's logger; it writes through the player SDK's logger. */
public class Logger {
    public static void d(String tag, String msg) {
        com.youku.player.util.Logger.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        com.youku.player.util.Logger.e(tag, msg);
    }
}
