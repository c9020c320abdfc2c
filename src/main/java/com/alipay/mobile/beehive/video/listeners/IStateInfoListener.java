/*
 * Callback contract for player state changes: the real start of playback, seeking, buffering,
 * preparation, playing and pausing, progress, stopping, errors, resource setup and release,
 * completion, and changes to video dimensions or file size. Most callbacks pass extra details in a
 * Bundle. An implementer has to supply every method, because the interface gives no default
 * bodies.
 */
package com.alipay.mobile.beehive.video.listeners;

import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 状态监听
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public interface IStateInfoListener {

    /**
     * 实际开始播放
     */
    void onRealVideoStart();

    /**
     * 拖动状态
     */
    void onSeekStart();

    /**
     * 拖动完成
     */
    void onSeekComplete(Bundle bundle);

    /**
     * 缓冲开始
     */
    void onBufferingStart();

    /**
     * 缓冲进度更新
     */
    void onBufferingUpdate(int progress, Bundle bundle);

    /**
     * 缓冲结束
     */
    void onBufferingComplete(Bundle bundle);

    /**
     * 准备就绪
     */
    void onPrepared(Bundle bundle);

    /**
     * 进入播放
     */
    void onPlaying();

    /**
     * 暂停
     */
    void onPaused();

    /**
     * 播放进度
     */
    void onProgressUpdate(long position, long bufferedPosition);

    /**
     * 停止
     */
    void onStopped();
    /**
     * This is the only callback that returns a value, so each implementation must choose the
     * boolean it returns for an info event, which arrives as a numeric code, a text and a Bundle.
     */
    boolean onInfo(int what, String info, Bundle bundle);
    /**
     * 出错
     */
    void onError(int code, String error, Bundle bundle, boolean isUpsError);

    /**
     * 资源就绪
     */
    void onInited();

    /**
     * 播放完成
     */
    void onCompletion(Bundle bundle);

    /**
     * 资源被释放
     */
    void onReleased();

    /**
     * 视频大小尺寸变化
     */
    void onVideoSizeChanged(int width, int height, Bundle bundle);

    /**
     * 更新视频大小
     */
    void onVideoFileSizeChanged(long size);

}
