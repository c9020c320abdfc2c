/*
 * Gathers every playback callback into one interface, so a single object can receive platform
 * media-player events, request results and the player engine's notices, plus the lifecycle hooks
 * declared here. Player.addEventListener and addFirstEventListener take this type. Implementers
 * must therefore supply every inherited method, even when they need only a few.
 * OnNetworkErrorListener is also inherited by PlayStatisticListener, and under Java rules a class
 * that implements both interfaces satisfies that method once.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.player.BaseMediaPlayer;
import com.youku.uplayer.OnADCountListener;
import com.youku.uplayer.OnADPlayListener;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnCurrentPositionUpdateListener;
import com.youku.uplayer.OnLoadingStatusListener;
import com.youku.uplayer.OnMidADPlayListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnNetworkSpeedListener;
import com.youku.uplayer.OnPostADPlayListener;
import com.youku.uplayer.OnPreparingListener;
import com.youku.uplayer.OnQualityChangeListener;
import com.youku.uplayer.OnRealVideoCompletionListener;
import com.youku.uplayer.OnRealVideoStartListener;
import com.youku.uplayer.OnScreenShotFinishListener;
import com.youku.uplayer.OnSliceUpdateListener;
import com.youku.uplayer.OnSubtitleListener;
import com.youku.uplayer.OnTimeoutListener;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public interface PlayEventListener extends MediaPlayer.OnBufferingUpdateListener,
                                                                            MediaPlayer.OnCompletionListener,
                                                                            MediaPlayer.OnErrorListener,
                                                                            MediaPlayer.OnPreparedListener,
                                                                            MediaPlayer.OnSeekCompleteListener,
                                                                            MediaPlayer.OnVideoSizeChangedListener,
                                                                            OnNoTrackLoadingStatusListener,
                                                                            OnPlayRequestEvent,
                                                                            BaseMediaPlayer.OnPlayHeartListener,
                                                                          OnADCountListener,
                                                                          OnADPlayListener,
                                                                          OnCombineVideoListener,
                                                                          OnCurrentPositionUpdateListener,
                                                                          OnLoadingStatusListener,
                                                                          OnMidADPlayListener,
                                                                          OnNetworkErrorListener,
                                                                          OnNetworkSpeedListener,
                                                                          OnPostADPlayListener,
                                                                          OnPreparingListener,
                                                                          OnQualityChangeListener,
                                                                          OnRealVideoCompletionListener,
                                                                          OnRealVideoStartListener,
                                                                          OnScreenShotFinishListener,
                                                                          OnSliceUpdateListener,
                                                                          OnSubtitleListener,
                                                                          OnTimeoutListener {
    void onStart();

    // Takes no arguments, so a listener that needs the new request's details must read them from
    // the player, for example through getPlayVideoInfo.
    void onNewRequest();

    // Paired with onBufferingEnd; neither call carries a value, so a listener that tracks
    // buffering must keep its own flag between them.
    void onBufferingStart();

    void onBufferingEnd();
    // Catch-all hook carrying two integer codes, an integer state and an untyped payload. The
    // receiver must cast arg to whatever type the event code implies.
    void onPlayerEvent(int what, int extra, int previousState, Object arg);
    void onPause();
    // Like the other hooks here it returns nothing, so a listener cannot veto the release or any
    // other lifecycle step.
    void onRelease();
    // No seek-end counterpart is declared here; the inherited OnSeekCompleteListener supplies the
    // completion side.
    void onSeekStart();
    void onFinish();
}
