package com.youku.uplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the native video player (a device, not rebuilt). It plays what it is given without
 * decoding: the duration is the sum of the playlist's #EXTINF entries (an entry without a usable
 * duration whose URL is itself a playlist is read for its own entries); the position advances with
 * the clock at the play speed, as far as the segments fetched so far reach: a segment that cannot
 * be fetched holds the position (a stall) until it can. Prepared, size, seek-complete and
 * (real-video and play) completion are posted to the main looper, as the native player's callbacks were.
 */
public class MediaPlayerProxy {

    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private OnRealVideoCompletionListener realVideoCompletionListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private String dataSource;
    private final List<String> segmentUrls = new ArrayList<>();
    private final List<Integer> segmentMs = new ArrayList<>();
    private int nextSegment;
    private int bufferedUntil;
    private int duration;
    private int basePosition;
    private long startedAt = -1;
    private double speed = 1;
    private boolean released;
    /**
     * Completion is a timer here, not the end of decoding as in the native player. It fires after
     * the time left at the current speed, and it re-arms itself while a stall keeps the position
     * short of the duration.
     */
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (startedAt >= 0 && getCurrentPosition() >= duration) {
                basePosition = duration;
                startedAt = -1;
                if (realVideoCompletionListener != null) {
                    realVideoCompletionListener.onRealVideoCompletion();
                }
                if (completionListener != null) {
                    completionListener.onCompletion(null);
                }
            } else if (startedAt >= 0) {
                scheduleCompletion();
            }
        }
    };

    public MediaPlayerProxy(boolean uplayerRequired) {
    }

    public static boolean isHD2Supported() {
        return true;
    }

    public static boolean isHD3Supported() {
        return true;
    }

    public static boolean isUplayerSupported() {
        return false;
    }

    public void setDataSource(String source) {
        dataSource = source;
    }

    /** Each prepare starts from the new source alone: a player reused after stop() keeps nothing of the video before. */
    public synchronized void prepareAsync() {
        mainHandler.removeCallbacks(completion);
        segmentUrls.clear();
        segmentMs.clear();
        nextSegment = bufferedUntil = basePosition = 0;
        startedAt = -1;
        readPlaylist(dataSource, 0);
        duration = 0;
        for (int ms : segmentMs) {
            duration += ms;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(MediaPlayerProxy.this);
                }
                if (videoSizeChangedListener != null) {
                    // Always 1280 by 720 here, whatever the source holds; a real player reports
                    // the decoded video's own size.
                    videoSizeChangedListener.onVideoSizeChanged(null, VIDEO_WIDTH, VIDEO_HEIGHT);
                }
            }
        });
    }

    /** Collects the segments (URL and #EXTINF length) of playlist text, or of the playlist a URL names. */
    private void readPlaylist(String text, int depth) {
        if (text == null) {
            return;
        }
        if (!text.contains("#EXTINF")) {
            if (depth < 2) {
                readPlaylist(read(text.trim()), depth + 1);
            }
            return;
        }
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].startsWith("#EXTINF:")) {
                continue;
            }
            String value = lines[i].substring(8).split("[ ,]")[0];
            double seconds;
            try {
                seconds = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                seconds = -1;
            }
            String url = i + 1 < lines.length ? lines[i + 1].split(";")[0].trim() : "";
            if (seconds >= 0 && seconds < Integer.MAX_VALUE / 1000) {
                segmentUrls.add(url);
                segmentMs.add((int) (seconds * 1000));
            } else if (depth < 2) {
                readPlaylist(read(url), depth + 1);
            }
        }
    }

    private static String read(String location) {
        if (location.isEmpty()) {
            return null;
        }
        try (InputStream in = location.contains("://") ? new URL(location).openStream()
                : new java.io.FileInputStream(location)) {
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.uptimeMillis();
        }
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        mainHandler.removeCallbacks(completion);
        long remaining = (long) ((duration - getCurrentPosition()) / speed);
        mainHandler.postDelayed(completion, Math.max(0, remaining));
    }

    public synchronized void pause() {
        basePosition = getCurrentPosition();
        startedAt = -1;
        mainHandler.removeCallbacks(completion);
    }

    public void stop() {
        pause();
    }

    public void release() {
        pause();
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    public synchronized void seekTo(int msec) {
        basePosition = Math.max(0, Math.min(msec, duration));
        bufferedUntil = 0;
        nextSegment = 0;
        while (nextSegment < segmentMs.size() && bufferedUntil + segmentMs.get(nextSegment) <= basePosition) {
            bufferedUntil += segmentMs.get(nextSegment++);
        }
        if (startedAt >= 0) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(null);
                }
            }
        });
    }

    /**
     * The native player reports the time of the frame it has decoded, but this position comes from
     * the clock: the base plus elapsed time times speed, capped at the duration, then held to the
     * end of the fetched segments. For example, a base of 2000 ms with 1500 ms since start at
     * speed 2 gives 5000; if the fetched segments reach only 4000, it returns 4000 and restarts
     * the clock there as a stall.
     */
    public synchronized int getCurrentPosition() {
        int position = basePosition;
        if (startedAt >= 0) {
            position = (int) Math.min(duration, basePosition + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
        }
        while (position > bufferedUntil && nextSegment < segmentUrls.size() && fetch(segmentUrls.get(nextSegment))) {
            bufferedUntil += segmentMs.get(nextSegment++);
        }
        if (position > bufferedUntil) {
            position = bufferedUntil;
            basePosition = position;
            if (startedAt >= 0) {
                startedAt = SystemClock.uptimeMillis();
            }
        }
        return position;
    }

    /** Reads a segment through; false when it cannot be had now. */
    private static boolean fetch(String location) {
        return location.isEmpty() || read(location) != null;
    }

    public int getDuration() {
        return duration;
    }

    public synchronized void setPlaySpeed(double playSpeed) {
        basePosition = getCurrentPosition();
        if (startedAt >= 0) {
            startedAt = SystemClock.uptimeMillis();
        }
        speed = playSpeed > 0 ? playSpeed : 1;
        if (startedAt >= 0) {
            scheduleCompletion();
        }
    }

    public boolean isUsingUMediaplayer() {
        return false;
    }

    /**
     * Fixed at zero here, where a real player measures bitrate and frame rate from the stream.
     */
    public double getAvgVideoBitrate() {
        return 0;
    }

    public double getVideoFrameRate() {
        return 0;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnRealVideoCompletionListener(OnRealVideoCompletionListener listener) {
        realVideoCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    // The callbacks below come only from native decoding, ads and networking, which this stand-in has none of.
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) { }
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) { }
    public void setOnScreenShotFinishListener(OnScreenShotFinishListener listener) { }
    public void setOnCombineVideoListener(OnCombineVideoListener listener) { }
    public void setOnADPlayListener(OnADPlayListener listener) { }
    public void setOnPostADPlayListener(OnPostADPlayListener listener) { }
    public void setOnMidADPlayListener(OnMidADPlayListener listener) { }
    public void setOnNetworkErrorListener(OnNetworkErrorListener listener) { }
    public void setOnADCountListener(OnADCountListener listener) { }
    public void setOnNetworkSpeedListener(OnNetworkSpeedListener listener) { }
    public void setOnNetworkSpeedPerMinute(OnNetworkSpeedPerMinute listener) { }
    public void setOnBufferPercentUpdateListener(OnBufferPercentUpdateListener listener) { }
    public void setOnIsInitialListener(OnIsInitialListener listener) { }
    public void setOnRealVideoStartListener(OnRealVideoStartListener listener) { }
    public void setOnLodingStatusListener(OnLoadingStatusListener listener) { }
    public void setmOnLodingStatusListenerNoTrack(OnLoadingStatusListenerNoTrack listener) { }
    public void setOnCurrentPositionUpdateListener(OnCurrentPositionUpdateListener listener) { }
    public void setOnVideoIndexUpdateListener(OnVideoIndexUpdateListener listener) { }
    public void setOnVideoCurrentIndexUpdateListener(OnVideoCurrentIndexUpdateListener listener) { }
    public void setOnCdnSwitchListener(OnCdnSwitchListener listener) { }
    public void setOnVideoRealIpUpdateListener(OnVideoRealIpUpdateListener listener) { }
    public void setOnTimeoutListener(OnTimeoutListener listener) { }
    public void setOnPreLoadPlayListener(OnPreLoadPlayListener listener) { }
    public void setOnHwDecodeErrorListener(OnHwDecodeErrorListener listener) { }
    public void setOnConnectDelayListener(OnConnectDelayListener listener) { }
    public void setOnHttp302DelayListener(OnHttp302DelayListener listener) { }
    public void setOnQualityChangeListener(OnQualityChangeListener listener) { }
    public void setOnDropVideoFramesListener(OnDropVideoFramesListener listener) { }
    public void setOnInfoListener(OnInfoListener listener) { }
    public void setmOnNativeShotDownListener(OnNativeShotDownListener listener) { }
    public void setOnCpuUsageListener(OnCpuUsageListener listener) { }
    public void setOnSliceUpdateListener(OnSliceUpdateListener listener) { }
    public void setOnSubtitleListener(OnSubtitleListener listener) { }

    // Settings the native decoder would apply; nothing here renders or decodes.
    public void setPositionFrequency(String frequency) { }
    public void setPlayerTimeoutProperty(Map<Integer, String> properties) { }
    public void setPropertyMap(Map<Integer, String> properties) { }
    public void setUseAliPlayer(boolean use) { }
    public void setPursueVideoFrameType(int type) { }
    public void setLiveBufferProperty(String beforePlay, String playing) { }
    public void setAudioStreamType(int streamType) { }
    public void setScreenOnWhilePlaying(boolean screenOn) { }
    public void setStremType(int streamType) { }
    public void enableVoice(int enabled) { }
    public void setCopyright_key_client(String key) { }
    public void setFirstSubtitleUrl(String url) { }
    public void setSecondSubtitleUrl(String url) { }
    public void setHLS(boolean hls) { }
    public void setDRM(boolean drm) { }
    public void setHardwareDecode(boolean hardware) { }
    public void setMidADDataSource(String url) { }
    public void setVideoRendCutMode(int mode, float start, float end) { }
    public void setLaifengTSMode(boolean mode) { }
    public void setIsLoopPlay(boolean loop) { }
    public void addPostADUrl(String url, double time, int count) { }
    public void setTextureViewSurface(Surface surface) { }
    public void setDisplay(SurfaceHolder holder) { }
    public void setVideoOrientation(int orientation) { }
    public void switchPlayerMode(int type, int index) { }
    public void switchDataSource(String url) { }
    public void playPostAD() { }
    public void prepareMidAD() { }
    public void closePreloadDataSource(int id) { }
}
