/*
 * Checks the statistics report that BeeVideoPlayerView sends when a play ends. Reports are read
 * back through AntEvent.getSentEvents and filtered by the business_id ext param, so each case sees
 * only its own events. The play helper registers the media, attaches a fresh player to a new
 * activity, plays, and idles three seconds. A case then either stops the player or lets a
 * scheduled error end the play, and inspects the event ids and figures.
 */
package com.alipay.mobile.beehive.video.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One statistics report per play, filled by the player's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStatisticsTest {

    private BeeVideoPlayerView play(String file, ShadowMediaPlayer.MediaInfo info, String businessId) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BeeVideoPlayerView player = new BeeVideoPlayerView(activity);
        activity.setContentView(player);
        VideoConfig video = new VideoConfig();
        video.videoId = file;
        video.businessId = businessId;
        player.setPlayerConfig(video, new UIConfig());
        player.play();
        // Three seconds of looper time are enough for play_duration to pass 2 and for an error
        // scheduled at 1000 ms to fire.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return player;
    }

    private static List<AntEvent> sent(String businessId) {
        List<AntEvent> found = new ArrayList<>();
        for (AntEvent event : AntEvent.getSentEvents()) {
            // Matching on business_id keeps each case to its own events, since other plays may
            // have sent events as well.
            if (businessId.equals(event.getExtParams().get("business_id"))) {
                found.add(event);
            }
        }
        return found;
    }

    @Test
    public void aStoppedPlayIsReportedOnceWithItsFigures() {
        BeeVideoPlayerView player = play("/sdcard/stats.mp4", new ShadowMediaPlayer.MediaInfo(10000, 0), "stats-stop");
        player.stop();
        // The second stop must not produce another report.
        player.stop();

        List<AntEvent> sent = sent("stats-stop");
        assertEquals(1, sent.size());
        assertEquals("10041", sent.get(0).getEventID());
        Map<String, String> figures = sent.get(0).getExtParams();
        assertEquals("success", figures.get("status"));
        assertEquals("0", figures.get("status_code"));
        assertEquals("userexit", figures.get("exit_way"));
        assertEquals("local", figures.get("play_way"));
        // video_vid holds the path URL-encoded, with each "/" written as %2F.
        assertEquals("%2Fsdcard%2Fstats.mp4", figures.get("video_vid"));
        // 10000 ms of media is reported in seconds, as 10.0.
        assertEquals("10.0", figures.get("video_duration"));
        // At least 2 of the 3 idled seconds count as played; the figures map serves as the failure
        // message.
        assertTrue(figures.toString(), Float.parseFloat(figures.get("play_duration")) >= 2);
        assertFalse(figures.get("service_id").isEmpty());
    }

    @Test
    public void aFailedPlayIsAlsoReportedAsUnavailable() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // The error at 1000 ms (what 1, extra -1004) ends the play without any stop call.
        info.scheduleErrorAtOffset(1000, 1, -1004);
        play("/sdcard/broken.mp4", info, "stats-error");

        List<AntEvent> sent = sent("stats-error");
        // A failed play gives two events in order: the play report with status fail, then event
        // 10081. That event's fail_code equals the report's status_code and is not "0".
        assertEquals(2, sent.size());
        assertEquals("10041", sent.get(0).getEventID());
        assertEquals("fail", sent.get(0).getExtParams().get("status"));
        assertEquals("10081", sent.get(1).getEventID());
        assertEquals(sent.get(0).getExtParams().get("status_code"), sent.get(1).getExtParams().get("fail_code"));
        assertFalse("0".equals(sent.get(1).getExtParams().get("fail_code")));
    }
}
