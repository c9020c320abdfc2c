/*
 * Collects the statistics of one play request and commits them through its sub-trackers for
 * errors, impairment, VV, play time and quality changes. begin starts a new session and resets the
 * started flag. onPlayStart marks real playback, and the isTracking flag pairs each start report
 * with at most one end report: onVideoStart sets it, and onVideoEnd commits the key statistics and
 * clears it. Errors reach ErrorTrack through reportError, which maps player codes to a playCode,
 * or through reportVpmError, which passes a prepared code through unchanged.
 */
package com.youku.playerservice.statistics;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.track.OneChangeTrack;
import com.youku.playerservice.util.SessionUnitil;
import com.youku.uplayer.PlayerLoadingEndMsg;

/**
 * 单次播放的统计Track：创建后调用 {@link #begin()}
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class Track extends AbsTrack {
    public static String cdn = "cdn";

    public final ImpairmentTrack impairmentTrack;
    private final Player player;
    public final ErrorTrack errorTrack;
    public final VVTrack vvTrack;
    public final PlayTimeTrack playTimeTrack;
    public final OneChangeTrack oneChangeTrack;
    public boolean isFirstPlay;
    public final String category = "回看或预约";
    public double elapsedTime;
    public boolean cdnSwitched;
    public boolean isTracking;
    private Context context;
    /**
     * Set by onPlayStart and cleared by begin and after every committed report.
     */
    public boolean isStarted = false;
    /**
     * Starts at -1 so the first nextIndex returns 0.
     */
    private int index = -1;

    public Track(Context context, Player player, PlayerTrack playerTrack) {
        this.context = context;
        this.player = player;
        playTimeTrack = new PlayTimeTrack();
        impairmentTrack = new ImpairmentTrack(this);
        errorTrack = new ErrorTrack(this);
        vvTrack = new VVTrack(playerTrack, this);
        oneChangeTrack = new OneChangeTrack();
    }

    final public Player getPlayer() {
        return player;
    }

    public final Context getContext() {
        return context;
    }

    public final void begin() {
        // The session id is a static shared field, so starting a new track replaces it for every
        // reader.
        SessionUnitil.sessionId = SessionUnitil.generateSessionId();
        clearStarted();
        vvTrack.markStartTime();
    }

    public final void onPlayStart() {
        isStarted = true;
        vvTrack.onRealVideoStart();
    }

    private void reportVideo(PlayVideoInfo playVideoInfo, SdkVideoInfo vu) {
        // vvTrack is paused before its statistics are committed.
        flushPending();

        if (vu == null) {
            vu = player.getSdkVideoInfo();
        }
        // Streaming-only video uses the live commit; a missing info object falls to the regular
        // commit.
        if (vu != null && vu.isStreamingOnly()) {
            vvTrack.trackVpmCommitPlayKeyStatisticsForLive(playVideoInfo, vu);
        } else {
            vvTrack.trackVpmCommitPlayKeyStatistics(playVideoInfo, vu);
        }
        clearStarted();
    }

    private void clearStarted() {
        this.isStarted = false;
    }

    public final PlayTimeTrack getPlayTimeTrack() {
        return playTimeTrack;
    }

    public final void onLoadingEnd(PlayerLoadingEndMsg playerLoadingEndMsg) {
        errorTrack.setLoadingEndMsg(playerLoadingEndMsg);
    }

    public final void reportError(int what, int errorType, PlayVideoInfo playVideoInfo, SdkVideoInfo vu) {
        // The error type is stored even when the report is skipped below.
        errorTrack.setErrorType(errorType);
        // Reports only while no start has been committed or after the end was committed; during
        // tracking only the type is recorded.
        if (vu == null || isTracking) {
            return;
        }

        // Network-class codes report -996 unless the connection is local. Local 1006 and the other
        // listed codes report -106, and what 1 also reports -996. Codes such as 2004 match the
        // first branch unless local.
        String netType = vu.getNetType();
        if ((what == 1006 || what == 1005
                || what == 2004 || what == 1111 || what == 1008
                || what == 1010 || what == 1023 || what == 3001
                || what == 3002)
                && !"local".equals(netType)) {
            vu.getExtras().putString("playCode", "-996");
            errorTrack.trackPlayError(playVideoInfo, vu,
                    new TrackVpmErrorInfo(null, errorType));
        } else if (("local".equals(vu.getNetType()) && what == 1006)
                || what == 2004
                || what == 1005
                || what == 1009
                || what == 3001
                || what == 3002) {
            vu.getExtras().putString("playCode", "-106");
            errorTrack.trackPlayError(playVideoInfo, vu,
                    new TrackVpmErrorInfo(null, errorType));
        } else if (what == 1) {
            vu.getExtras().putString("playCode", "-996");
            errorTrack.trackPlayError(playVideoInfo, vu,
                    new TrackVpmErrorInfo(null, errorType));
        }
    }

    public final void reportVpmError(PlayVideoInfo playVideoInfo, SdkVideoInfo vu, TrackVpmErrorInfo errorInfo) {
        errorTrack.trackPlayError(playVideoInfo, vu, errorInfo);
    }

    public final void reportQuality(boolean success) {
        oneChangeTrack.setAvgBitrate(player.getAvgVideoBitrate())
                .setFrameRate(player.getVideoFrameRate())
                .setCurrentPosition(player.getCurrentPosition())
                .setVpmIndex(nextIndex());
        // The quality change is committed with the metrics and the new index set on oneChangeTrack
        // just above.
        oneChangeTrack.commitChange(player.getSdkVideoInfo(), success, player
                .getSdkVideoInfo().isStreamingOnly());
    }

    private void flushPending() {
        vvTrack.pause();
    }

    public final void markCdnSwitch() {
        cdnSwitched = true;
    }

    protected final String getCdnFlag() {
        // Reads "1" after any CDN switch on this track. A new track per request starts at "0".
        return cdnSwitched ? "1" : "0";
    }

    public final int getVpmIndex() {
        return index;
    }

    public final int nextIndex() {
        index++;
        return index;
    }

    public final void onVideoStart(SdkVideoInfo vu) {
        if (isTracking)
            return;

        // A missing play request is filled from the player before the start is reported.
        if (vu.getPlayVideoInfo() == null)
            vu.setPlayVideoInfo(player.getPlayVideoInfo());
        vvTrack.trackPlayStart(vu, vu.getPlayVideoInfo());
        isTracking = true;
    }

    public final void onVideoEnd(SdkVideoInfo vu) {
        // Repeated calls commit only once, because tracking is cleared after the first report.
        if (isTracking) {
            if (vu.getPlayVideoInfo() == null)
                vu.setPlayVideoInfo(player.getPlayVideoInfo());
            reportVideo(vu.getPlayVideoInfo(), vu);
            isTracking = false;
        }
    }

}
