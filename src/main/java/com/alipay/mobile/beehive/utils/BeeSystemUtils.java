/*
 * Adjusts the Activity window's brightness and the music stream's volume in percent steps. It
 * keeps a float percent for each, read from the system once and afterwards changed only by its own
 * adjust calls. It also requests and abandons audio focus around playback and sets flags that hide
 * the status and navigation bars.
 */
package com.alipay.mobile.beehive.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Screen brightness, media volume, audio focus and the system bars, for the player's Activity.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class BeeSystemUtils {
    private final Activity activity;
    private final AudioManager audioManager;
    /** Brightness and volume in percent (0..100); -1 until first read. */
    private float brightness = -1;
    private float volume = -1;

    public BeeSystemUtils(Activity activity) {
        this.activity = activity;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Changes the window's brightness by delta percent points.
     *
     * @return the new brightness, 0..100
     */
    public int adjustBrightness(int delta) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Only the first call reads a start value: the window's own brightness (0..1) when set,
        // else the system setting (0..255, 128 if absent). For example, 128 gives 50.2%. Later
        // outside changes are not seen.
        if (brightness < 0) {
            if (attrs.screenBrightness >= 0) {
                brightness = attrs.screenBrightness * 100F;
            } else {
                brightness = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 128) * 100F / 255F;
            }
        }
        brightness = clamp(brightness + delta);
        // A floor of 0.01 keeps the window value above zero even when the percent clamps to 0.
        // Example: 50.2 + 10 gives 0.602, and the method returns 60.
        attrs.screenBrightness = Math.max(0.01F, brightness / 100F);
        activity.getWindow().setAttributes(attrs);
        return Math.round(brightness);
    }

    /**
     * Changes the media volume by delta percent points.
     *
     * @return the new volume, 0..100
     */
    public int adjustVolume(int delta) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A stream with no steps returns 0 before the cached percent is read or changed.
        if (max <= 0) {
            return 0;
        }
        if (volume < 0) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100F / max;
        }
        // The fraction is kept, so small deltas add up. With max 15 and 7 steps (46.67%), +1 gives
        // 7.15, still step 7, while +10 gives 8.5, which rounds to step 9 and returns 57.
        volume = clamp(volume + delta);
        // Flag 0 changes the volume without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max / 100F), 0);
        return Math.round(volume);
    }

    public void onPlayStart() {
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void onPlayStop() {
        audioManager.abandonAudioFocus(null);
    }

    public static void hideSystemBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The new flags are ORed into the current ones, so flags set earlier stay on.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void hideStatusAndNavigationBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemBar(activity);
    }

    private static float clamp(float value) {
        return Math.max(0F, Math.min(100F, value));
    }
}
