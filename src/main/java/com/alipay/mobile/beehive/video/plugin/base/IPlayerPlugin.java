/*
 * Contract between the video player and its plugins: mute state, progress updates and init
 * parameters. Nested callback interfaces cover gestures, seek operations and control actions such
 * as play, pause, close, replay and full screen. BaseOperListener implements every operation
 * callback as a no-op, so a caller can subclass it and override only the callbacks it needs.
 */
package com.alipay.mobile.beehive.video.plugin.base;

import android.graphics.Point;
import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 播放器插件抽象接口
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public interface IPlayerPlugin {
    /**
     * BaseUIPlugin implements this by storing the flag in a volatile field.
     */
    void setMute(boolean isMute);

    void updateProgress(long playedPos, long bufferedPos, long totalDuration, int percent);

    /**
     * BaseUIPlugin keeps the bundle in mBundle.
     */
    void setInitParams(Bundle bundle);

    /**
     * 手势监听的接口
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    interface IGestureListener {
        /** Tap */
        void onClicked(Point point);

        /**
         * Scroll start
         * @param type 1 horizontal, -1 vertical
         */
        void onScrollStart(int type);

        /**
         * 手势滑动
         * @param delta 与type对应的滑动距离
         * @param downPoint 按下的位置点
         * @param distanceX x 轴滑动的距离(移动距离)
         * @param distanceY y 轴滑动的距离(移动距离)
         */
        void onScroll(int type, int delta, Point downPoint, float distanceX, float distanceY);

        /**
         * Scroll end
         */
        void onScrollEnd();
    }

    /**
     * 跳转监听
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    interface ISeekOperListener {
        void onSeekStart();

        /**
         * progress and totalProgress are ints here, while updateProgress uses longs.
         */
        void onSeek(int progress, int totalProgress);
    }

    /**
     * 各种事件监听回调
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    interface IOperListener {
        void onMute(boolean isMute);

        void onPlay();

        void onPause();

        void onClose();

        void onReplay();

        void onFullScreen();
    }

    /**
     * No-op adapter: each of its six callbacks has an empty body.
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    class BaseOperListener implements IOperListener {

        @Override
        public void onMute(boolean isMute) {

        }

        @Override
        public void onPlay() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onReplay() {
        }

        @Override
        public void onFullScreen() {
        }
    }
}
