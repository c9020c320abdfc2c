/*
 * Turns player events into playback statistics by handing each one to a private HandlerThread,
 * where it updates the current Track and, when enabled, a HeartBeatReporter. onNewRequest must run
 * before the other handlers, since it closes the previous Track and creates the one they write to.
 * The fields track, preAdTracked and networkAvailable are shared by these posted tasks. The seek
 * and quality callbacks at the end are not posted and touch track on the calling thread. onFinish
 * queues the final play-end report and then quits the thread, so anything posted after that does
 * not run.
 */
package com.youku.playerservice.statistics;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.player.util.Logger;
import com.youku.player.util.OrangeConfigProxy;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.Player;
import com.youku.playerservice.SimplePlayerAllEventListener;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.util.MappingTable;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.playerservice.util.TLogUtil;
import com.youku.playerservice.util.Util;
import com.youku.playerservice.util.concurrent.Callable;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.PlayerErrorMsg;
import com.youku.uplayer.PlayerLoadingEndMsg;
import com.youku.uplayer.PlayerLoadingMsg;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.util.AntiTheftChainUtUtil;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class PlayerTrack {

    /**
     * Statistics for the current request; onNewRequest replaces it with a fresh instance each
     * time, so older references stop receiving events.
     */
    public Track track;

    /**
     * Set by the first pre-roll ad trace event (8001) and cleared by the real-video trace event
     * (8002), so the native trace is parsed once per play.
     */
    private boolean preAdTracked;
    /**
     * Sampled in onNewRequest; onGetVideoInfoFailed uses it to pick error type 0 or 29200.
     */
    private boolean networkAvailable;
    private Callable<String> adStatusQuery;

    private Context context;
    private Player player;
    private Activity activity;
    /**
     * Stays null when the heartbeat switch is off, so every use is null-checked.
     */
    private HeartBeatReporter heartBeat;
    private final HandlerThread thread = new HandlerThread("PlayerTrack-Thread");
    /**
     * Bound to the thread's looper, so all posted tasks run one at a time in the order they were
     * posted.
     */
    private final Handler handler;

    /**
     * The thread is started before the Handler is built because getLooper needs a running thread
     * to return its looper.
     */
    public PlayerTrack(Activity activity, Player player) {
        thread.start();
        handler = new Handler(thread.getLooper());
        this.player = player;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        // Adds the listener ahead of those already registered.
        this.player.addFirstEventListener(playerListener);
        // The same listener is also registered for statistic callbacks.
        this.player
                .addStatisticListener(playerListener);

        // The default "true" means heartbeat reporting is on unless the config explicitly holds
        // another value.
        if (OrangeConfigProxy.getInstance().getConfig("player_common_config",
                "enable_heartbeat", "true").equals("true")) {
            heartBeat = new HeartBeatReporter(this.player);
        }
    }

    /**
     * Returns false when no query is set; otherwise true only if the query answers "true",
     * ignoring case.
     */
    private boolean isAdShowing() {
        boolean showAd = false;
        if (adStatusQuery != null) {
            showAd = "true".equalsIgnoreCase(adStatusQuery.call("isAdShowing"));
        }
        return showAd;
    }

    /**
     * Returns early when no track exists yet. States 0 and 1 count as completed and report -998
     * with no end event. A showing ad reports -995, also with no end event.
     */
    public final void reportPlayEnd(boolean isReturn, int playerState, int realState,
            PlayVideoInfo playVideoInfo, SdkVideoInfo vu) {
        // Every path below writes a playCode into the extras and sends one VPM error report.
        if (null == this.track) {
            return;
        }
        // Stores one of two labels, chosen by isReturn, under this key.
        playVideoInfo.getExtras().putString("playVideoInfo", isReturn ? "返回" : "切集");
        boolean isCompleted = playerState == 0 || playerState == 1;
        // Runs before every branch, so each report below goes out after the loading duration is
        // updated.
        track.errorTrack.updateLoadingDuration();
        if (isCompleted) {
            playVideoInfo.getExtras().putString("playCode", "-998");
            track.reportVpmError(playVideoInfo, vu, null);
            return;
        } else if (isAdShowing()) {
            playVideoInfo.getExtras().putString("playCode", "-995");
            track.reportVpmError(playVideoInfo, vu, null);
            return;
        }

        // Not completed, no ad, and real playback never began: "-997" with no end event.
        if (!this.track.isStarted) {
            playVideoInfo.getExtras().putString("playCode", "-997");
            track.reportVpmError(playVideoInfo, vu, null);
            return;
        }

        // Default code for a started play; realState picks a parse-stage code instead, e.g.
        // realState 2 gives "-994", realState 1 gives "-993", and 5 keeps "-991".
        String playError = "-991";
        boolean isParseErr = realState == 2 || realState == 1;
        if (isParseErr) {
            if (realState == 1) {
                playError = "-993";
            } else if (realState == 2) {
                playError = "-994";
            }
        }

        playVideoInfo.getExtras().putString("playCode", playError);
        track.reportVpmError(playVideoInfo, vu, null);
        // Only this path commits the end of the video.
        track.onVideoEnd(vu);
    }

    private void reportHeartbeatIncome(int currentNetIncome) {
        if (heartBeat != null) {
            heartBeat.setNetWorkIncome(currentNetIncome);
        }
    }

    private void reportDownloadSpeed(Object objDownloadSpeeds) {
        if (heartBeat != null) {
            heartBeat.setNetWorkSpeed(objDownloadSpeeds);
        }
    }

    /**
     * Does nothing unless the current track has really started. Play mode 3 skips the play-end
     * report but still ends the video. If reportPlayEnd already ended it, the second onVideoEnd
     * does nothing, because Track clears isTracking after committing.
     */
    private void trackVideoSwitch(int playerState, int realState, SdkVideoInfo vu) {
        Logger.d("[Statistics-Track]PlayerTrack", "trackVideoSwitch ");
        if (track == null || !track.isStarted) return;
        if (player.getConfig().getPlayMode() != 3) {
            reportPlayEnd(false, playerState, realState, vu.getPlayVideoInfo(), vu);
        }
        track.onVideoEnd(vu);

    }

    /**
     * Once onFinish has quit the thread, Handler.post returns false and the task is dropped.
     */
    private void post(Runnable runnable) {
        this.handler.post(runnable);
    }

    public final Player getPlayer() {
        return this.player;
    }

    /**
     * Both tests must pass, e.g. what 1006 with extra 30500 is true, what 1006 with extra 40000 is
     * false, and what 2004 with extra 14000 is true.
     */
    private static boolean isNetworkError(int what, int extra) {
        boolean isNetworkWhat = what == 1006 || what == 1010 || what == 2004 || what == 1023 || what == 1111;
        boolean isNetworkExtra = (extra >= 30000 && extra < 40000) || (extra >= 11010 && extra <= 11017) || extra == 14000;
        return isNetworkWhat && isNetworkExtra;
    }

    SimplePlayerAllEventListener playerListener = new SimplePlayerAllEventListener() {

        @Override
        public final void onRealVideoStart() {
            // Captured on the calling thread so the task reports the video info as it stood when
            // the event fired.
            final SdkVideoInfo vu = player.getSdkVideoInfo();

            post(new Runnable() {

                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onRealVideoStart");
                    // Order matters: onPlayStart sets isStarted before onVideoStart commits the
                    // start, which happens at most once per track because of isTracking.
                    track.getPlayTimeTrack().computePlayTotal();
                    track.onPlayStart();
                    track.onVideoStart(vu);

                    AntiTheftChainUtUtil.utlog(AntiTheftChainClientType.Internal,
                            AntiTheftChainUtLogType.VODSTART, vu.utAntiTheaft);
                }
            });
        }

        @Override
        public final void onStart() {
            post(new Runnable() {

                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onStart ");
                    track.vvTrack.resume();
                }
            });
        }

        @Override
        public final void onPreparing() {
            post(new Runnable() {

                @Override
                public void run() {
                    track.vvTrack.resume();
                }
            });
        }

        @Override
        public final void onRelease() {
            post(new Runnable() {

                @Override
                public void run() {
                    track.vvTrack.pause();
                    // The bitrate is read after pausing; a failure reading the frame rate is
                    // swallowed so the bitrate is still kept.
                    track.vvTrack.avgVideoBitrate = player.getAvgVideoBitrate();
                    try {
                        track.vvTrack.videoFrameRate = player.getVideoFrameRate();
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public final void onError(final MediaPlayer player, final int what, final int extra, final int module,
                final Object obj) {
            final SdkVideoInfo vu = PlayerTrack.this.player.getSdkVideoInfo();
            final PlayVideoInfo playVideoInfo = PlayerTrack.this.player.getPlayVideoInfo();
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onError  what=" + what + " extra=" + extra + "， msg =" + module);

                    // This overload reports only network-class errors; the three-argument overload
                    // reports the rest.
                    if (isNetworkError(what, extra)) {
                        Logger.d("[Statistics-Track]PlayerTrack", "播放器出现网络错误 MediaPlayer onError ，what=" + what + "， extra=" + extra + "， msg =" + module);
                        TLogUtil.logError(context, "播放器出现网络错误", what, extra, module);

                        // For extra 14000 the payload is stored raw in the mapping table under
                        // 14000 instead of being parsed into an error message.
                        if (extra == 14000) {
                            String error_code = String.valueOf(obj);
                            MappingTable.getTable().put(14000, error_code);
                        } else if (obj != null) {
                            String msg = String.valueOf(obj);
                            PlayerErrorMsg playerErrorMsg = PlayerErrorMsg.creat(msg);
                            track.errorTrack.setPlayerErrorMsg(playerErrorMsg);
                        }
                        track.reportError(what, extra, playVideoInfo, vu);
                    }

                    // The video is ended whether or not the error was reported.
                    track.onVideoEnd(vu);
                }
            });
        }

        @Override
        public final boolean onError(final MediaPlayer player, final int what, final int extra) {

            final SdkVideoInfo vu = PlayerTrack.this.player.getSdkVideoInfo();
            final PlayVideoInfo playVideoInfo = PlayerTrack.this.player.getPlayVideoInfo();
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onError  what=" + what + " extra=" + extra);
                    TLogUtil.logPlayFlow("播放器出现错误" + " MediaPlayer " + "onError what=" + what + " extra=" + extra);
                    // A what of 400 returns before onVideoEnd, so the track keeps tracking.
                    if (what == 400) {
                        Logger.d("[Statistics-Track]PlayerTrack", "MEDIA_LOADING_NO_NETWORK, do not report");
                        return;
                    }

                    if (!isNetworkError(what, extra)) {
                        track.reportError(what, extra, playVideoInfo, vu);
                    }

                    track.onVideoEnd(vu);
                }
            });

            // The posted work runs later, so the return value does not depend on it.
            return false;
        }

        @Override
        public final void onFinish() {
            final SdkVideoInfo vu = PlayerTrack.this.player.getSdkVideoInfo();
            final PlayVideoInfo playVideoInfo = PlayerTrack.this.player.getPlayVideoInfo();
            // Player state is read on the calling thread before posting, while it still describes
            // the finished play.
            final int playerState = player.getStopReason();
            final int realState = player.getCurrentState();
            post(new Runnable() {

                @Override
                public void run() {
                    reportPlayEnd(true, realState, playerState, playVideoInfo, vu);
                }
            });
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // quitSafely still runs the report posted just above, because it was queued
                    // before the quit. Plain quit on older APIs discards pending messages, so the
                    // report may be lost there.
                    thread.quitSafely();
                } else {
                    thread.quit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onGetVideoInfoFailed(final VideoRequestError error) {

            final SdkVideoInfo vu = player.getSdkVideoInfo();
            final PlayVideoInfo playVideoInfo = player.getPlayVideoInfo();

            post(new Runnable() {
                @Override
                public void run() {
                    String code = Integer.toString(error.getCode());
                    String videoError = getErrorCode(code, error);
                    // Uses the availability sampled at the last new request, not the current
                    // state.
                    int errorType = networkAvailable ? 0 : 29200;
                    playVideoInfo.getExtras().putString("playCode", videoError);
                    track.reportVpmError(playVideoInfo, vu, new TrackVpmErrorInfo(error, errorType));
                    // Marking the track as tracking makes a later onVideoStart skip and lets
                    // onVideoEnd commit once.
                    track.isTracking = true;
                }
            });
        }

        // Returns the mapped code when getError yields one, otherwise the raw code string.
        private String getErrorCode(String code, VideoRequestError error) {
            Logger.d("[Statistics-Track]PlayerTrack", "getErrorCode code=" + (code != null ? code : ""));
            String error_code = getError(error);
            if (error_code != null) {
                return error_code;
            }
            return code;
        }

        // Listed codes return null so the caller keeps the raw code. Codes from 40000 to 49999
        // pass through unchanged, and other positive codes are offset by 20000, e.g. 3002 becomes
        // "23002". 30000 stays "30000" and 0 or negatives stay raw.
        private String getError(VideoRequestError error) {
            if (error == null) {
                return null;
            }
            int upsCode = error.getCode();
            Logger.d("[Statistics-Track]PlayerTrack", "getError code=" + upsCode);
            if (upsCode == 1010 || upsCode == 2004 || upsCode == 1002 || upsCode == 1006 || upsCode == 1007 || upsCode == 1009 || upsCode == 1111 || upsCode == 3001 || upsCode == 1023 || upsCode == 30000) {
                return null;
            }
            if (upsCode >= 40000 && upsCode < 50000) {
                return String.valueOf(upsCode);
            }
            if (upsCode > 0) {
                return String.valueOf(20000 + upsCode);
            }
            return null;
        }

        @Override
        public final void onDropVideoFrames(int frames) {
            post(new Runnable() {

                @Override
                public void run() {
                    track.impairmentTrack.onStall();
                }
            });
        }

        @Override
        public final void onStartLoading(final Object obj) {
            post(new Runnable() {

                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onStartLoading ----> obj:" + String.valueOf(obj));
                    if (obj != null) {
                        PlayerLoadingMsg playerLoadingMsg = PlayerLoadingMsg.creat(String.valueOf(obj));
                        track.errorTrack.setLoadingMsg(playerLoadingMsg);
                    }
                }
            });
        }

        @Override
        public final void onStartLoading() {
            post(new Runnable() {

                @Override
                public void run() {
                    // While an ad shows, no impairment or loading start is marked, so ad buffering
                    // is not counted.
                    if (!isAdShowing()) {
                        Logger.d("[Statistics-Track]PlayerTrack", "onStartLoading ");
                        track.impairmentTrack.markImpairmentStart();
                        track.errorTrack.markLoadingStart();
                    } else {
                        Logger.d("[Statistics-Track]PlayerTrack", "adv onStartLoading, just show loading.");
                    }
                }
            });
        }

        @Override
        public final void onEndLoading(final Object obj) {
            final SdkVideoInfo vu = player.getSdkVideoInfo();
            post(new Runnable() {

                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onEndLoading ");
                    Logger.d(LogTag.TAG_PLAYER, "onEndLoading ----> obj:" + String.valueOf(obj));
                    if (obj != null) {
                        PlayerLoadingEndMsg playerLoadingEndMsg = PlayerLoadingEndMsg.creat(String.valueOf(obj));
                        track.onLoadingEnd(playerLoadingEndMsg);
                    }
                    // The end marks are applied even when the start was skipped for an ad.
                    track.errorTrack.markLoadingEnd();
                    track.impairmentTrack.markImpairmentEnd(vu);
                }
            });
        }

        @Override
        public final void onTimeOut() {
            final SdkVideoInfo vu = player.getSdkVideoInfo();
            post(new Runnable() {

                @Override
                public void run() {
                    track.onVideoEnd(vu);
                }
            });
        }

        @Override
        public final void onVideoRealIpUpdate(final int index, final int ip) {
            post(new Runnable() {

                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onVideoRealIpUpdate:" + index + "  " + ip);
                    TLogUtil.logPlayFlow("视频播放第" + index + "分片，ip ：" + ip);
                    // Unlike most handlers, the video info is read when the task runs, not when
                    // the event fired. The IP is converted to text for the video info, while
                    // vvTrack receives the raw int.
                    if (player.getSdkVideoInfo() != null) {
                        player.getSdkVideoInfo().setSegmentIp(PlayerUtil.intToIp(ip));
                        track.vvTrack.setStreamIndexAndIp(index, ip);
                    }
                }
            });
        }

        @Override
        public final void onReceivePlayByPreload(String playInfo) {
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "OnPreLoadPlayListener");
                    // Flags whichever track exists when this task runs.
                    track.isFirstPlay = true;
                }
            });
        }

        @Override
        public final void onVideoCurrentIndexUpdate(final int index) {
            post(new Runnable() {

                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onVideoCurrentIndexUpdate ------> " + index);
                    track.vvTrack.setStreamSegIndex(index);
                }
            });
        }

        @Override
        public final void onCdnSwitch() {
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "setOnCdnSwitchListener ------> onCdnSwitch");
                    track.markCdnSwitch();
                }
            });
        }

        @Override
        public final void onNewRequest() {
            Logger.d("[Statistics-Track]PlayerTrack", "onNewRequest");
            // State is captured before posting because the new request changes the player's state.
            final SdkVideoInfo sdkVideoInfo = player.getSdkVideoInfo();
            final int playerState = player.getStopReason();
            final int realState = player.getCurrentState();
            final PlayTimeTrack playTimeTrack = player.getPlayTimeTrack();

            post(new Runnable() {
                @Override
                public void run() {
                    // The previous track is finished before being replaced, so its end report uses
                    // the old video info.
                    trackVideoSwitch(realState, playerState, sdkVideoInfo);
                    track = new Track(context, player, PlayerTrack.this);
                    // begin generates a new session id and clears isStarted before any event
                    // reaches the new track.
                    track.begin();
                    networkAvailable = Util.isNetworkAvailable(context);
                    track.vvTrack.endInitializeCallback();
                    // The null test uses the captured value, but the call fetches the time track
                    // from the player again.
                    if (playTimeTrack != null) {
                        player.getPlayTimeTrack().onPlayRequest();
                    }
                }
            });
        }

        @Override
        public final void onInfo(final int module, final int what, final int extra, final Object obj, final long nativeSystemTime) {
            final PlayVideoInfo playVideoInfo = PlayerTrack.this.player.getPlayVideoInfo();

            post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onInfo:" + module + " arg1:" + what + " arg2:" + extra + " obj:" + String.valueOf(obj) + " native_MainThread:" + nativeSystemTime);
                    switch (module) {
                        case 8001:
                            Logger.d(LogTag.TAG_TIME, "MEDIA_PREPARE_PRE_AD_START obj:" + String.valueOf(obj) + "native_MainThread:" + nativeSystemTime);

                            // With several pre-roll ads, only the first one's trace is parsed,
                            // e.g. 8001, 8001, 8002 parses only at the first 8001.
                            if (!preAdTracked) {
                                Logger.d(LogTag.TAG_TIME, "只在前贴广告第一贴解析底层上报的埋点");
                                track.vvTrack.parseTraceInfo(obj, nativeSystemTime);
                                preAdTracked = true;
                            }
                            break;
                        case 8002:
                            Logger.d(LogTag.TAG_TIME, "MEDIA_PREPARE_REAL_VIDEO_START obj:" + String.valueOf(obj) + "native_MainThread:" + nativeSystemTime);
                            Logger.d(LogTag.TAG_TIME, "IsPlayFromCache:" + what);
                            playVideoInfo.getExtras().putInt("isPlayFromCache", what); // 是否从缓存播放
                            playVideoInfo.getExtras().putInt("enableAASC", extra); // 是否开启了aasc动态变码

                            if (heartBeat != null) {
                                heartBeat.setAascEnabled(extra);
                            }

                            // 只有在没有前贴广告的情况下才会打点
                            if (!preAdTracked) {
                                track.vvTrack.parseTraceInfo(obj, nativeSystemTime);
                            }
                            preAdTracked = false;
                            break;
                        case 60001:
                            Logger.d("[Statistics-Track]PlayerTrack", "MEDIA_INFO_HEARTBEAT_INCOMEINTERVAL is received " + what);
                            reportHeartbeatIncome(what);
                            break;
                        case 60002:
                            Logger.d("[Statistics-Track]PlayerTrack", "MEDIA_INFO_HEARTBEAT_DOWNLOADSPEEDS is received " + String.valueOf(obj));
                            reportDownloadSpeed(obj);
                            break;

                        case 3200:
                            Logger.d("[Statistics-Track]PlayerTrack", "MEDIA_INFO_LOOP_PLAY is received " + String.valueOf(obj));
                            // Counts loop restarts in the extras.
                            playVideoInfo.getExtras().putInt("loopPlayIndex", playVideoInfo.getExtras().getInt("loopPlayIndex") + 1);
                            // These calls only post tasks, so the old track is closed and the new
                            // one started after this task returns, in that order.
                            onNewRequest();
                            onRealVideoStart();
                        // The loop case falls through here, which only breaks.
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public final void onCurrentPositionUpdate(final int position, final int duration) {
            post(new Runnable() {

                @Override
                public void run() {
                    if (heartBeat != null) {
                        // Checked on every position tick; the reporter decides whether a beat is
                        // due.
                        heartBeat.reportIfDue();
                    }
                    track.oneChangeTrack.onPlayProgress(position);
                }
            });
        }

        @Override
        public final void onPause() {
            final SdkVideoInfo vu = player.getSdkVideoInfo();
            post(new Runnable() {

                @Override
                public void run() {
                    track.vvTrack.pause();
                }
            });
        }

        @Override
        public final void onRealVideoCompletion() {
            final SdkVideoInfo vu = player.getSdkVideoInfo();
            post(new Runnable() {

                @Override
                public void run() {
                    Logger.d("[Statistics-Track]PlayerTrack", "onRealVideoCompletion ");
                    track.onVideoEnd(vu);
                }
            });
        }

        @Override
        public final void onSeekStart() {
            // Runs directly on the calling thread, not through the handler.
            track.oneChangeTrack.begin();
        }

        @Override
        public final void onSeekComplete(MediaPlayer mp) {
            track.oneChangeTrack.onVideoStarted(player.getSdkVideoInfo());
        }

        @Override
        public final void onQualityChangeSuccess() {
            // Also unposted; each quality report consumes a new VPM index whether the change
            // succeeded or failed.
            track.reportQuality(true);
        }

        @Override
        public final void onQualitySmoothChangeFail() {
            track.reportQuality(false);
        }

    };

}
