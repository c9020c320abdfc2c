/*
 * Callback contract of nineteen abstract methods, so an implementer must supply each one.
 * DefaultBeeVideoPlayerListener gives empty versions to extend instead.
 */
package com.alipay.mobile.beehive.video.listeners;

import android.graphics.Point;
import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Events of BeeVideoPlayerView for its user.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public interface BeeVideoPlayerListener {
    /**
     * The new state comes first and the old one second.
     */
    void playerStateChanged(int newState, int oldState);

    void onViewClicked(Point screenPos, Point playerPos);

    void onProgressUpdate(long position, long playDuration, long duration);

    void onPlayerInfo(int code, String desc, Bundle extras);

    void playerSeeking();

    void playerSeekComplete(boolean success);

    void onFirstFrameRendered();

    void playerBuffering();

    void playerBufferingEnd();

    void playerPrepared(Bundle bundle);

    void playerPlaying();

    void playerPaused();

    void playerPlayCompletion();

    void playerStopped();

    void playerError(int errorCode, String errorDesc, Bundle extras);

    void playerToolbarAction(String action, Object other);

    void onVideoSizeChanged(int width, int height, Bundle bundle);

    void onControlsShow(String action, boolean show, Object others);

    /**
     * @return true to stop and release the player after the close button
     */
    boolean onStopClicked();
}
