/*
 * Implements every BeeVideoPlayerListener method with an empty body, so a subclass overrides only
 * the events it handles. Any method added to the interface needs a body here as well, or this
 * class and its subclasses stop compiling.
 */
package com.alipay.mobile.beehive.video.listeners;

import android.graphics.Point;
import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Does nothing on each event; subclasses override the ones they need.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class DefaultBeeVideoPlayerListener implements BeeVideoPlayerListener {
    /**
     * These bodies do nothing, so overrides need not call super.
     */
    @Override
    public void playerStateChanged(int newState, int oldState) {
    }

    @Override
    public void onViewClicked(Point screenPos, Point playerPos) {
    }

    @Override
    public void onProgressUpdate(long position, long playDuration, long duration) {
    }

    @Override
    public void onPlayerInfo(int code, String desc, Bundle extras) {
    }

    @Override
    public void playerSeeking() {
    }

    @Override
    public void playerSeekComplete(boolean success) {
    }

    @Override
    public void onFirstFrameRendered() {
    }

    @Override
    public void playerBuffering() {
    }

    @Override
    public void playerBufferingEnd() {
    }

    @Override
    public void playerPrepared(Bundle bundle) {
    }

    @Override
    public void playerPlaying() {
    }

    @Override
    public void playerPaused() {
    }

    @Override
    public void playerPlayCompletion() {
    }

    @Override
    public void playerStopped() {
    }

    @Override
    public void playerError(int errorCode, String errorDesc, Bundle extras) {
    }

    @Override
    public void playerToolbarAction(String action, Object other) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, Bundle bundle) {
    }

    @Override
    public void onControlsShow(String action, boolean show, Object others) {
    }

    /**
     * Returning false by default means the close button does not stop and release the player
     * unless a subclass returns true.
     */
    @Override
    public boolean onStopClicked() {
        return false;
    }
}
