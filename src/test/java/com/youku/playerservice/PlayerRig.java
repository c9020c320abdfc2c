/*
 * Builds a BasePlayerImpl wired to a VideoInfoServer that serves a catalogue file from the stubs
 * folder, and records the player's callbacks as short event names in order. runUntil and runFor
 * drive time by idling every looper in 100 ms steps, so tests advance playback step by step and
 * stop once an expected event appears. The event list and the last request error are public, so
 * tests can read them and clear them between phases.
 */
package com.youku.playerservice;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.upsplayer.server.VideoInfoServer;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A BasePlayerImpl set up as the video view sets it up, pointed at the loopback video-info server, with its events recorded. */
public class PlayerRig {
    /**
     * Video ids looked up in the catalogue. Tests expect VIDEO to last 10 s and LONG_VIDEO 60 s,
     * and expect LONG_VIDEO_EN to offer an English audio stream.
     */
    public static final String VIDEO = "XMTAwMDAwMDAwMQ==";
    public static final String LONG_VIDEO = "XMTAwMDAwMDAwMg==";
    public static final String LONG_VIDEO_EN = "XMTAwMDAwMDAwNA==";

    public final VideoInfoServer server;
    public final BasePlayerImpl player;
    public final List<String> events = new ArrayList<>();
    public VideoRequestError requestError;

    public PlayerRig(Context context) throws IOException {
        // The catalogue path is relative, so tests must run with the project directory as the
        // working directory.
        server = new VideoInfoServer(new File("stubs/com/youku/upsplayer/server/catalogue.json"));
        server.start();
        // The server's base URL becomes the player's UPS base URL, so video-id requests reach this
        // server.
        player = new BasePlayerImpl(context, new PlayerConfig().setUpsBaseUrl(server.getBaseUrl()).setUserAgent("test-agent"));
        player.addEventListener(new SimplePlayerEventListener() {
            @Override
            public void onGetVideoInfoSuccess(SdkVideoInfo info) {
                record("info");
            }

            @Override
            public void onGetVideoInfoFailed(VideoRequestError error) {
                requestError = error;
                record("failed");
            }

            @Override
            public void onPreparing() {
                record("preparing");
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                record("prepared");
            }

            @Override
            public void onRealVideoStart() {
                record("realStart");
            }

            @Override
            public void onCurrentPositionUpdate(int position, int duration) {
                record("position");
            }

            @Override
            public void onStart() {
                record("start");
            }

            @Override
            public void onPause() {
                // onPause is recorded as stop, the name the tests expect in their event strings.
                record("stop");
            }

            @Override
            public void onRelease() {
                record("release");
            }

            @Override
            public void onSeekStart() {
                record("seekStart");
            }

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                record("seekComplete");
            }

            @Override
            public void onStartLoading() {
                record("loading");
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                record("completion");
            }
        });
    }

    /**
     * Skips an event equal to the last one, so a run of position updates counts once. For example,
     * position, position, stop gives [position, stop], and a repeat after a different event is
     * still added.
     */
    private void record(String event) {
        if (events.isEmpty() || !events.get(events.size() - 1).equals(event)) {
            events.add(event);
        }
    }

    /** Runs every looper, advancing the clock 100 ms a step (10 ms of real time, which statistics timing reads), until the event is recorded or the step limit is reached. */
    public void runUntil(String event, int maxSteps) throws InterruptedException {
        // The event is checked before each step, so nothing runs if it is already recorded.
        // Reaching maxSteps returns silently and leaves the failure to the caller's assertion.
        for (int step = 0; step < maxSteps && !events.contains(event); step++) {
            runFor(100);
        }
    }

    /**
     * Each step sleeps 10 ms of real time, drains every other looper once, then advances the main
     * looper's clock by 100 ms. A partial step still runs, so runFor(50) runs one step and
     * runFor(250) runs three.
     */
    public void runFor(int ms) throws InterruptedException {
        for (int elapsed = 0; elapsed < ms; elapsed += 100) {
            Thread.sleep(10);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // The main looper is skipped here because the line below advances it with a clock
                // step, while the other loopers only run their due work.
                if (looper != Looper.getMainLooper()) {
                    Shadows.shadowOf(looper).idle();
                }
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
