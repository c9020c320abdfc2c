/*
 * Gives each callback of PlayEventListener a body that does nothing, so a listener can subclass it
 * and override only the events it uses. Void callbacks are empty, and each boolean callback
 * returns false. Four callbacks (the two heartbeat calls and the no-track loading pair) are final,
 * so no subclass can change them.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.uplayer.AssSubtitle;

/**
 * 播放事件的缺省空实现。
 * 若有新事件添加，及时在这里添加缺省行为。
 *
 */
@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")public class SimplePlayerEventListener implements PlayEventListener {
    @Override
    public void onPlayerEvent(int code, int extra, int total, Object extramsg) {
    }

    @Override
    public void onStartLoading() {
    }

    public void onStartLoading(Object data) {
    }

    @Override
    public void onEndLoading(Object data) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPreviewChange(Object data) {
    }

    @Override
    public void onPreviewEnd() {
    }

    @Override
    public void onSeekStart() {
    }

    @Override
    public void onSpeedUpdate(int speed) {
    }

    @Override
    public void onCombineError(int what) {
    }

    @Override
    public void onCombineProgress(int percent) {
    }

    @Override
    public void onCombineVideoFinish() {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
    }

    @Override
    public void onRealVideoStart() {

    }

    @Override
    public void onRealVideoCompletion() {

    }

    @Override
    public void onCurrentPositionUpdate(int percentage,int currentPos) {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onNewRequest() {
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingEnd() {
    }

    @Override
    public void onRelease() {
    }

    /**
     * Returns false for every error; a subclass that acts on errors must override this to return
     * its own result.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        return false;
    }

    /**
     * A wider error overload with a type and a payload. It is left empty and is the one
     * SimplePlayerAllEventListener redeclares.
     */
    public void onError(MediaPlayer player, int what, int extra, int type, Object data) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onVideoSliceStart(int currentCount, int totalCount) {

    }

    @Override
    public void onVideoSliceEnd(int currentCount, int totalCount) {

    }

    @Override
    public void onLoadingMidADStart() {

    }

    @Override
    public void onScreenShotProgress(int what) {
    }

    @Override
    public void onScreenShotError(int what) {
    }

    @Override
    public void onScreenShotFinished() {
    }

    @Override
    public void onNotifyChangeVideoQuality() {

    }
    @Override
    public final void onPlayHeartNormal() {

    }

    /**
     * Final like onPlayHeartNormal, so it stays a no-op in every subclass.
     */
    @Override
    public final void onPlayHeartHls() {

    }

    /**
     * The no-track loading start and end pair is final and empty as well, so subclasses cannot
     * attach work to loading that runs without tracking.
     */
    @Override
    public final void onNoTrackStartLoading() {

    }

    @Override
    public final void onNoTrackEndLoading() {

    }

    @Override
    public void onSubtitleUpdate(AssSubtitle subtitle) {

    }

    /**
     * Each pre-roll, mid-roll and post-roll ad start and end callback here returns false. A
     * subclass overrides the specific ones it needs in order to return a different value.
     */
    @Override
    public boolean onStartPlayAD(int length) {
        return false;
    }

    @Override
    public boolean onEndPlayAD(int index) {
        return false;
    }

    @Override
    public boolean onStartPlayMidAD(int length) {
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int index) {
        return false;
    }

    @Override
    public boolean onStartPlayPostAD(int length) {
        return false;
    }

    @Override
    public boolean onEndPlayPostAD(int index) {
        return false;
    }

    /**
     * The success and failure results of the video info request are dropped here, so listeners
     * that don't use the data need no code for them.
     */
    @Override
    public void onGetVideoInfoSuccess(SdkVideoInfo playData) {

    }

    @Override
    public void onGetVideoInfoFailed(VideoRequestError error) {

    }

    @Override
    public void onCountUpdate(int index) {

    }

    @Override
    public void onQualitySmoothChangeFail() {

    }

    @Override
    public void onQualityChangeSuccess() {

    }

    @Override
    public void onPreparing() {

    }
}
