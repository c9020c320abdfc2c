/*
 * Control surface of a player. Callers supply a PlayVideoInfo, a TextureView and listeners, then
 * control playback through start, pause, seekTo, stop, release and destroy. Query methods expose
 * state, position, speed and video metrics, and three interceptor lists can be extended.
 */
package com.youku.playerservice;

import android.view.TextureView;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.PlayTimeTrack;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public interface Player {
    public void setVideoInfo(PlayVideoInfo playVideoInfo);
    public PlayVideoInfo getPlayVideoInfo();

    public void addEventListener(PlayEventListener listener);
    public void addFirstEventListener(PlayEventListener listener);

    public void addStatisticListener(PlayStatisticListener listener);

    public void setDisplay(TextureView textureView);

    public void start();
    public void pause();
    public void stop();
    public void destroy();
    public void release();

    public void seekTo(int timeMS);

    public int getDuration();
    public int getCurrentState();
    public int getStopReason();
    public double getSpeed();
    public void setSpeed(double speed);
    public boolean isPlaying();
    public boolean isSeeking();
    public int getCurrentPosition();
    public double getAvgVideoBitrate();
    public double getVideoFrameRate();
    /**
     * Takes an int rather than a boolean, so the accepted values are not fixed by this interface.
     */
    public void setVoiceEnabled(int enabled);
    public void setVideoOrientation(int orientation);

    public SdkVideoInfo getSdkVideoInfo();
    public PlayerConfig getConfig();
    public PlayTimeTrack getPlayTimeTrack();

    /**
     * All three interceptor methods fix the type parameter to Void, so a RealInterceptionChain
     * built from them can only carry a null request.
     */
    public void addInterceptor(Interceptor<Void> interceptor);
    public void addLoadingInterceptor(Interceptor<Void> interceptor);
    public void addStartInterceptor(Interceptor<Void> interceptor);
}
