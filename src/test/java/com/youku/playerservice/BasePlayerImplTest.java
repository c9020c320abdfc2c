/*
 * Plays videos through BasePlayerImpl against PlayerRig's local video-info server and checks the
 * resulting events, states, durations, positions and chosen streams. Each test sets a
 * PlayVideoInfo, then lets PlayerRig run the loopers and advance the clock until a named event is
 * recorded or a step limit passes. The assertions read the rig's event list and its last request
 * error. States are checked as the raw integers that getCurrentState returns. One test loads
 * SdkVideoInfo from JSON without the player, and another pauses the player thread's looper so that
 * two calls queue up.
 */
package com.youku.playerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.util.DrmManager;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.server.VideoInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BasePlayerImplTest {
    private PlayerRig rig;
    private BasePlayerImpl player;

    @Before
    public void setUp() throws Exception {
        rig = new PlayerRig(RuntimeEnvironment.getApplication());
        // A fresh rig per test gives each test a new player, a new server and an empty event list.
        // tearDown stops that server.
        player = rig.player;
    }

    @After
    public void tearDown() {
        rig.server.stop();
    }

    @Test
    public void playsByVideoIdThroughTheVideoInfoServer() throws Exception {
        player.setVideoInfo(new PlayVideoInfo().setVideoId(PlayerRig.VIDEO).setRequestedQuality(1));
        // 300 steps of 100 ms allow 30 s of clock for a 10 s video to reach completion.
        rig.runUntil("completion", 300);

        // The rig records consecutive repeats only once, so the many position updates show as a
        // single entry.
        assertEquals("[info, preparing, prepared, realStart, position, release, completion]", rig.events.toString());
        assertEquals(1, player.getSdkVideoInfo().getSelectedStream().getBitrate());
        assertTrue(player.getSdkVideoInfo().getSelectedStream().getSegments().get(0).getUrl().contains("/hd/"));
        assertEquals(10000, player.getDuration());
        assertEquals(11, player.getCurrentState());
    }

    @Test
    public void aSecondVideoOnTheSamePlayerPlaysWithItsOwnDurationAndPositions() throws Exception {
        player.setVideoInfo(new PlayVideoInfo().setVideoId(PlayerRig.VIDEO).setRequestedQuality(1));
        rig.runUntil("completion", 300);

        // Clearing the events makes runUntil wait for the second video's own position event rather
        // than finding the first video's.
        rig.events.clear();
        player.setVideoInfo(new PlayVideoInfo().setVideoId(PlayerRig.LONG_VIDEO).setRequestedQuality(1));
        rig.runUntil("position", 100);
        // After 3 s of clock the position must be at least 2000 ms yet below the first video's
        // 10000, so it comes from the new video.
        rig.runFor(3000);
        assertEquals(60000, player.getDuration());
        // Under the first video's 10 s: the first position notice may come late on a busy machine.
        int position = player.getCurrentPosition();
        assertTrue(String.valueOf(position), position >= 2000 && position < 10000);
    }

    @Test
    public void picksTheStreamOfTheAskedQualityAndLanguage() throws Exception {
        player.setVideoInfo(new PlayVideoInfo().setVideoId(PlayerRig.LONG_VIDEO_EN).setRequestedQuality(2));
        rig.runUntil("info", 100);

        assertEquals(2, player.getSdkVideoInfo().getSelectedStream().getBitrate());
        assertEquals("en", player.getSdkVideoInfo().getSelectedStream().getAudioLang());
    }

    @Test
    public void aReloadedVideoInfoPicksFromItsOwnStreamsAndFindsTheirDrmKey() {
        SdkVideoInfo info = new SdkVideoInfo(new PlayVideoInfo().setVideoId(PlayerRig.VIDEO).setRequestedQuality(1));
        // Loads two replies into the same SdkVideoInfo. The assertions show that selection and the
        // DRM key come from the second, sd, reply and not from the first, hd, one.
        info.loadVideoInfo(RuntimeEnvironment.getApplication(),
                JSON.parseObject("{stream:[{stream_type:'hd',segs:[{cdn_url:'a'}]}]}", VideoInfo.class));
        info.loadVideoInfo(RuntimeEnvironment.getApplication(), JSON.parseObject("{stream:[{stream_type:'sd',"
                + "drm_type:'copyrightDRM',encryptR_server:'r',stream_ext:{copyright_key:'k'},segs:[{cdn_url:'b'}]}]}", VideoInfo.class));

        assertEquals(2, info.getSelectedStream().getBitrate());
        assertEquals(DrmManager.getKey() + ",r,k", info.getDrmKey());
    }

    @Test
    public void requestFailuresReachOnGetVideoInfoFailedWithTheirCode() throws Exception {
        // An id the catalogue does not hold makes the server answer with its unknown-video error
        // code.
        player.setVideoInfo(new PlayVideoInfo().setVideoId("XMTk5OTk5OTk5OQ==").setRequestedQuality(1));
        rig.runUntil("failed", 100);
        assertEquals(VideoInfoServer.ERROR_UNKNOWN_VIDEO, rig.requestError.getCode());
        assertEquals(3, player.getCurrentState());

        // With the server stopped the request cannot connect, and the failure arrives with code
        // 101 and a non-empty description. The server is restarted for tearDown.
        rig.server.stop();
        rig.events.clear();
        player.setVideoInfo(new PlayVideoInfo().setVideoId(PlayerRig.VIDEO).setRequestedQuality(1));
        rig.runUntil("failed", 100);
        assertEquals(101, rig.requestError.getCode());
        assertTrue(rig.requestError.getDescription().length() > 0);
        rig.server.start();
    }

    @Test
    public void playsByUrlWithoutAServerCall() throws Exception {
        String url = rig.server.getBaseUrl() + "/m3u8/" + PlayerRig.VIDEO + "/sd.m3u8";
        // An unreachable UPS base URL shows that direct play from a URL never asks the video-info
        // server, yet the same event sequence and the 10 s duration still result.
        player.getConfig().setUpsBaseUrl("http://unused.invalid");
        player.setVideoInfo(new PlayVideoInfo().setVideoId(PlayerRig.VIDEO).enableDirectPlay().setUrl(url));
        rig.runUntil("completion", 300);

        assertEquals("[info, preparing, prepared, realStart, position, release, completion]", rig.events.toString());
        assertEquals(10000, player.getDuration());
    }

    @Test
    public void controlsMoveThePlayerThroughItsStates() throws Exception {
        player.setVideoInfo(new PlayVideoInfo().setVideoId(PlayerRig.LONG_VIDEO).setRequestedQuality(1));
        rig.runUntil("position", 100);
        assertEquals(6, player.getCurrentState());

        player.pause();
        // The paused position is read after 1 s of clock, then must stay the same across 3 more
        // seconds.
        rig.runFor(1000);
        int paused = player.getCurrentPosition();
        rig.runFor(3000);
        assertEquals(9, player.getCurrentState());
        assertEquals(paused, player.getCurrentPosition());

        player.start();
        rig.runFor(1000);
        assertEquals(6, player.getCurrentState());
        assertTrue(player.getCurrentPosition() > paused);

        player.seekTo(40000);
        rig.runUntil("seekComplete", 50);
        assertTrue(player.getCurrentPosition() >= 40000);

        // At speed 2, 2000 ms of clock should move the position by about 4000 ms; the threshold of
        // 3500 leaves room for timing.
        player.setSpeed(2);
        int before = player.getCurrentPosition();
        rig.runFor(2000);
        assertTrue(player.getCurrentPosition() - before >= 3500);

        player.setVoiceEnabled(0);
        player.stop();
        assertEquals(11, player.getCurrentState());
        player.release();
        assertEquals(10, player.getCurrentState());
        // Position updates are dropped because their count depends on timing. The rest shows the
        // pause recorded as stop, then start, the seek, and release.
        rig.events.removeIf("position"::equals);
        assertEquals("[info, preparing, prepared, realStart, stop, start, seekStart, seekComplete, release]", rig.events.toString());
    }

    @Test
    public void aSeekAfterStopPlaysOnFromTheSoughtPosition() throws Exception {
        player.setVideoInfo(new PlayVideoInfo().setVideoId(PlayerRig.LONG_VIDEO).setRequestedQuality(1));
        rig.runUntil("position", 100);
        // Collects the live loopers of threads named PlayerThread so the test can hold back their
        // queued messages.
        List<ShadowLooper> playerThreads = new ArrayList<>();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("PlayerThread".equals(looper.getThread().getName()) && looper.getThread().isAlive()) {
                playerThreads.add(Shadows.shadowOf(looper));
            }
        }
        // The player thread takes both calls before it runs the first, as a busy one does.
        playerThreads.forEach(ShadowLooper::pause);
        player.stop();
        // Both calls are queued while the loopers are paused, so the thread handles stop and the
        // seek back to back, and the seek must still move playback to 40000 ms.
        player.seekTo(40000);
        playerThreads.forEach(ShadowLooper::unPause);
        rig.runUntil("seekComplete", 50);
        assertTrue(player.getCurrentPosition() >= 40000);
    }
}
