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
    public void removeEventListener(PlayEventListener listener);

    public void addStatisticListener(PlayStatisticListener listener);

    public void setDisplay(TextureView textureView);

    public void start();
    public void pause();
    public void stop();
    public void retry();
    public void release();

    public void seekTo(int timeMS);

    public int getDuration();
    public int getProgress();
    public int getState();
    public double getSpeed();
    public void setSpeed(double speed);
    public boolean isPlaying();
    public boolean isBuffering();
    public int getBufferedPosition();
    public double getBufferedRatio();
    public double getPlaybackRate();
    public void setSpeedLevel(int level);
    public void setVolume(int volume);

    public SdkVideoInfo getSdkVideoInfo();
    public PlayerConfig getConfig();
    public PlayTimeTrack getPlayTimeTrack();

    public void addInterceptor(Interceptor<Void> interceptor);
    public void addPostInterceptor(Interceptor<Void> interceptor);
    public void removeInterceptor(Interceptor<Void> interceptor);
}
