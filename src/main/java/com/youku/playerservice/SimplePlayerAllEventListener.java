/*
 * Supplies empty bodies both for the playback callbacks it inherits and for the statistics
 * callbacks of PlayStatisticListener. A listener can extend it and override only the events it
 * cares about, and every other event is ignored.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 播放事件及统计事件的缺省空实现。
 * 若有新事件添加，及时在这里添加缺省行为。
 *
 */
@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")public class SimplePlayerAllEventListener extends SimplePlayerEventListener implements PlayStatisticListener {

    @Override
    public void onCpuUsage(int cpuUsage) {

    }

    /**
     * Redeclares the parent's empty five-argument onError so that the statistics side of the class
     * also has a body; behaviour is unchanged.
     */
    @Override
    public void onError(MediaPlayer player, int what, int extra, int type, Object data) {
    }

    @Override
    public void onStartLoading(Object data) {
    }

    @Override
    public void onSpeedUpdate(int speed) {
    }

    /**
     * 播放卡顿信息上报
     */
    @Override
    public void onDropVideoFrames(int videoDropFrameCount) {

    }

    @Override
    public void onReceivePlayByPreload(String videoId) {

    }


    @Override
    public void onIsInitial(int isInitial) {

    }

    @Override
    public void onTimeOut() {

    }

    /**
     * The parameters are named as video and slice indices here, while the parent names them
     * counts; overriding depends only on the types, so both names refer to the same method.
     */
    @Override
    public void onVideoSliceStart(int videoIndex, int sliceIndex) {

    }

    @Override
    public void onVideoSliceEnd(int videoIndex, int sliceIndex) {
    }

    @Override
    public void onVideoIndexUpdate(int videoIndex, int count) {
    }

    @Override
    public void onCdnSwitch() {
    }

    @Override
    public void onVideo302Delay(int time) {
    }

    @Override
    public void onVideoConnectDelay(int time) {
    }

    @Override
    public void onAd302Delay(int time) {

    }

    @Override
    public void onAdConnectDelay(int time) {
    }


    @Override
    public void onVideoRealIpUpdate(int videoIp, int adIp) {
    }

    @Override
    public void onVideoCurrentIndexUpdate(int index) {
    }

    @Override
    public void onQualitySmoothChangeFail() {

    }

    @Override
    public void onQualityChangeSuccess() {

    }

    /**
     * This info callback also carries the current playback position, unlike the parent's
     * onPlayerEvent, and it is ignored here as well.
     */
    @Override
    public void onInfo(int code, int extra, int total, Object extramsg, long currentPosition) {

    }
}
