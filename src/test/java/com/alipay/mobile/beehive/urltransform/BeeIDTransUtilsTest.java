/*
 * Gives BeeVideoPlayerViewWrapper several video sources and checks three things: the id left in
 * the VideoConfig, the type of the player the wrapper built and the watermark flag in the
 * UIConfig. One wrapper is reused for every case, and the last two cases run again under another
 * process name.
 */
package com.alipay.mobile.beehive.urltransform;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.h5.BeeVideoPlayerViewWrapper;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

/**
 * The wrapper resolves what a page gives as the video before the player is built.
 */
@RunWith(RobolectricTestRunner.class)
public class BeeIDTransUtilsTest {
    /**
     * Supplies a real clip.mp4 on disk for the test and removes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The id the player gets, its player type and whether the player service resolves it. */
    private static String configure(BeeVideoPlayerViewWrapper wrapper, String videoId) {
        VideoConfig video = new VideoConfig();
        video.videoId = videoId;
        video.businessId = "ids";
        UIConfig ui = new UIConfig();
        wrapper.setPlayerConfig(video, ui, false);
        // The built player is the first child of the wrapper's fl_player_container.
        BeeVideoPlayerView player = (BeeVideoPlayerView) ((ViewGroup) wrapper.findViewById(R.id.fl_player_container)).getChildAt(0);
        return video.videoId + " " + player.getPlayerType() + " " + ui.needYoukuWaterMark;
    }

    @Test
    public void resourceIdsResolveToLocalFilesAndOtherIdsPassThrough() throws Exception {
        String clip = folder.newFile("clip.mp4").getPath();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BeeVideoPlayerViewWrapper wrapper = new BeeVideoPlayerViewWrapper(activity, "ids");
        activity.setContentView(wrapper);

        assertEquals(clip + " 3 false", configure(wrapper, "https://resource/apml" + clip + ".video"));
        assertEquals(clip + " 3 false", configure(wrapper, "https://resource/" + clip + "|w=320"));
        // With no such file, the id becomes the path after the host and the type is 1.
        assertEquals("apml/gone.mp4 1 false", configure(wrapper, "https://resource/apml/gone.mp4"));
        assertEquals(clip + " 3 false", configure(wrapper, "file://" + clip));
        assertEquals("rtmp://live.example/a 3 false", configure(wrapper, "rtmp://live.example/a"));
        // Only the catalogue-style id turns the watermark flag on.
        assertEquals("XMTAwMDAwMDAwMQ== 3 true", configure(wrapper, "XMTAwMDAwMDAwMQ=="));

        // A process name ending in :tiny1 must not change how resource URLs resolve.
        ShadowApplication.setProcessName(activity.getPackageName() + ":tiny1");
        assertEquals(clip + " 3 false", configure(wrapper, "https://resource/apml" + clip + ".video"));
        assertEquals(clip + " 3 false", configure(wrapper, "https://resource/" + clip));
    }
}
