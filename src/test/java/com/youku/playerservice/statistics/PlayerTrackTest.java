/*
 * Tests that play videos through a PlayerRig and check what the player's tracking commits to the
 * statistics sender. setUp installs a sender on the UtProxy singleton that records each two-map
 * commit, then makes a PlayerTrack on the rig's player; the tracker is not kept, so the tests see
 * it only through those records. Each test drives the rig by setting a video, stopping or
 * restarting its server, or calling player notices directly. It then looks up commits by their
 * monitorPoint with find and reads their numbers with measuresOf.
 */
package com.youku.playerservice.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.PlayerRig;
import com.youku.playerservice.statistics.proxy.UtProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlayerTrackTest {
    private PlayerRig rig;
    /**
     * Filled in step with measures by the two-map commit below, so a commit and its measures sit
     * at the same index; measuresOf depends on that.
     */
    private final List<Map<String, String>> commits = new ArrayList<>();
    private final List<Map<String, Double>> measures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        rig = new PlayerRig(activity);
        // Only the two-map commit is recorded; register and the hits-only commit are ignored, so
        // find never returns them.
        UtProxy.getInstance().init("01010101", "app", "1.0", "client-ip", "utdidABCDEFG", new UtProxy.UtEventSender() {
            @Override
            public void register(Set<String> dimensions, Set<String> measureNames) {
            }

            @Override
            public void commit(Map<String, String> dimensions, Map<String, Double> values) {
                commits.add(dimensions);
                measures.add(values);
            }

            @Override
            public void commit(Map<String, String> hits) {
            }
        });
        new PlayerTrack(activity, rig.player);
    }

    @After
    public void tearDown() {
        rig.server.stop();
    }

    /**
     * Returns the first commit at monitorPoint point whose key entry equals value, or the first at
     * that point when key is null, and null when none matches. value must not be null when key is
     * given. Example: find("oneChange", "changeType", "2") skips an earlier oneChange whose
     * changeType is "0".
     */
    private Map<String, String> find(String point, String key, String value) {
        for (Map<String, String> commit : commits) {
            if (point.equals(commit.get("monitorPoint")) && (key == null || value.equals(commit.get(key)))) {
                return commit;
            }
        }
        return null;
    }

    private Map<String, Double> measuresOf(Map<String, String> commit) {
        // indexOf compares maps by content, so two equal dimension maps both give the measures of
        // the first; a null commit gives index -1 and get throws, which fails the test.
        return measures.get(commits.indexOf(commit));
    }

    @Test
    public void reportsVvBeginAndEndWithPlayTimeAndTheHeartbeat() throws Exception {
        rig.player.setVideoInfo(new PlayVideoInfo().setVideoId(PlayerRig.VIDEO).setRequestedQuality(1));
        rig.runUntil("realStart", 100);
        // the native player's real-start info: not from cache, adaptive bit rate on
        rig.player.onInfo(8002, 0, 1, null, 0);
        rig.runUntil("completion", 300);
        rig.runFor(500);

        assertTrue(find("onePlay", "playType", "begin") != null);
        // A find result that is dereferenced also checks presence: a missing commit makes it null
        // and the test fails with a NullPointerException.
        Map<String, String> end = find("onePlay", "playType", "end");
        assertEquals(PlayerRig.VIDEO, end.get("vid"));
        assertTrue(measuresOf(end).get("duration") > 0);
        // The 1 passed as the third onInfo argument is expected to come back as enableAASC:1 at
        // the end of the end-of-play traceTime.
        assertTrue(end.get("traceTime").endsWith(";enableAASC:1"));
        // A first play, not a repeat, reports loopPlayIndex 0.
        assertEquals("0", end.get("loopPlayIndex"));
        assertEquals(PlayerRig.VIDEO, find("playHeartbeat", null, null).get("vid"));
    }

    @Test
    public void reportsARequestErrorWithItsCode() throws Exception {
        // With the server stopped before setVideoInfo, the play fails on its request; the server
        // is started again afterwards, so the test ends as it began, with the server up.
        rig.server.stop();
        rig.player.setVideoInfo(new PlayVideoInfo().setVideoId(PlayerRig.VIDEO).setRequestedQuality(1));
        rig.runUntil("failed", 100);
        rig.runFor(500);
        rig.server.start();

        // connection failure 101, counted as 20000 + 101
        assertEquals("20101", find("beforePlay", null, null).get("videoErrorCode"));
    }

    /** Plays the long video until it stalls, its server gone. */
    private void stallTheLongVideo() throws Exception {
        rig.player.setVideoInfo(new PlayVideoInfo().setVideoId(PlayerRig.LONG_VIDEO).setRequestedQuality(1));
        rig.runUntil("position", 100);
        rig.server.stop();
        rig.runUntil("loading", 400);
    }

    @Test
    public void reportsAnImpairmentWhenAStallPassesTheLimit() throws Exception {
        stallTheLongVideo();
        // While the server stays down, no impairment may be committed; one is expected only after
        // the server returns and the stall can end.
        rig.runFor(3000);
        assertEquals(null, find("impairment", null, null));
        rig.server.start();
        rig.runFor(3000);

        Map<String, String> impairment = find("impairment", null, null);
        assertEquals(PlayerRig.LONG_VIDEO, impairment.get("vid"));
        assertTrue(measuresOf(impairment).get("impairmentDuration") >= 40);
    }

    @Test
    public void reportsOneChangeForSeekAndQuality() throws Exception {
        rig.player.setVideoInfo(new PlayVideoInfo().setVideoId(PlayerRig.LONG_VIDEO).setRequestedQuality(1));
        rig.runUntil("position", 100);
        // the tracking thread takes the position too before the seek begins
        rig.runFor(200);
        rig.player.seekTo(20000);
        rig.runUntil("seekComplete", 50);
        rig.runFor(2000);
        // find already matched changeType "2", so this assert adds nothing beyond the commit
        // existing; a missing commit throws on get instead.
        assertEquals("2", find("oneChange", "changeType", "2").get("changeType"));

        // the native player's notice that a quality switch finished
        rig.player.onQualityChangeSuccess();
        Map<String, String> quality = find("oneChange", "changeType", "0");
        assertTrue(measuresOf(quality).get("timeConsume") < 60000);
    }

    @Test
    public void reportsTheLoadingTimeOfAPlayLeftWhileLoading() throws Exception {
        stallTheLongVideo();
        // Letting the stall run before destroy gives it time, so the loading time reported when
        // the play ends is above zero.
        rig.runFor(1000);
        // the page closes: the player is destroyed and its play end reported
        rig.player.destroy();
        rig.runFor(500);
        rig.server.start();

        assertTrue(measuresOf(find("beforePlay", null, null)).get("loading2backtime") > 0);
    }
}
