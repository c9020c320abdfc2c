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
     * Called by the player to push mute state into each plugin.
     */
    void setMute(boolean isMute);

    void updateProgress(long duration, long currentPosition, long totalposition, int bufferPercent);

    /**
     * The bundle is stored as given; implementations read their settings from it.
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
         * @param onDownViewSize view 的宽高的像素值
         * @param downPoint 按下的位置点
         * @param distanceX x 轴滑动的距离(移动距离)
         * @param distanceY y 轴滑动的距离(移动距离)
         */
        void onScroll(int type, int onDownViewSize, Point downPoint, float distanceX, float distanceY);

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
         * duration and seekPos are ints here, while updateProgress uses longs.
         */
        void onSeek(int duration, int seekPos);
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
     * Empty implementation so callers override only the callbacks they need.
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
