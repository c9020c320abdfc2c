package com.alipay.mobile.beehive.video.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.view.YoukuVideoPlayView;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.upsplayer.module.Controller;
import com.youku.upsplayer.module.DisplayDTOS;
import com.youku.upsplayer.module.Show;
import com.youku.upsplayer.module.Video;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.module.Watermark;
import com.youku.upsplayer.server.VideoInfoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The Youku path: the controller over YoukuVideoPlayView plays through the player service, pointed
 * at the loopback video-info server; the watermark plugin shows the marks of a video's info.
 */
@RunWith(RobolectricTestRunner.class)
public class YoukuVideoPlayControllerTest {
    static final String VIDEO = "XMTAwMDAwMDAwMQ==";

    private VideoInfoServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new VideoInfoServer(new File("stubs/com/youku/upsplayer/server/catalogue.json"));
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void runUntil(String event) throws InterruptedException {
        for (int step = 0; step < 300 && !events.contains(event); step++) {
            Thread.sleep(10);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    Shadows.shadowOf(looper).idle();
                }
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private VideoConfig config(String videoId) {
        VideoConfig config = new VideoConfig();
        config.videoId = videoId;
        config.businessId = "test";
        config.youkuCCode = "test-ccode";
        config.needThumbnail = false;
        config.extraInfo = new JSONObject();
        config.extraInfo.put("upsUrl", server.getBaseUrl());
        return config;
    }

    @Test
    public void playsAVideoIdAndAUrlThroughThePlayerService() throws Exception {
        YoukuVideoPlayView view = new YoukuVideoPlayView(activity);
        activity.setContentView(view);
        YoukuVideoPlayController controller = new YoukuVideoPlayController(view);
        controller.setEventBus2(new BeeEventBus());
        controller.setStateInfoListener((IStateInfoListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{IStateInfoListener.class}, (proxy, method, args) -> {
                if (!events.contains(method.getName())) {
                    events.add(method.getName());
                }
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            }));

        controller.notifyInited(config(VIDEO));
        controller.notifyPlaying();
        runUntil("onProgressUpdate");
        assertTrue(controller.isPlaying2());
        assertTrue(events.toString(), events.contains("onPrepared"));
        assertTrue(controller.getDuration2() > 0);
        runUntil("onCompletion");
        assertTrue(events.toString(), events.contains("onCompletion"));

        events.clear();
        controller.notifyStopped(true);
        controller.notifyInited(config(server.getBaseUrl() + "/m3u8/" + VIDEO + "/sd.m3u8"));
        controller.notifyPlaying();
        runUntil("onProgressUpdate");
        assertTrue(events.toString(), events.contains("onPrepared"));
        assertTrue(controller.isPlaying2());
    }

    @Test
    public void watermarkPluginShowsTheMarksOfTheVideoInfo() {
        BeeVideoPlayerView player = new BeeVideoPlayerView(activity);
        activity.setContentView(player);
        UIConfig ui = new UIConfig();
        ui.needYoukuWaterMark = true;
        VideoConfig video = config(VIDEO);
        player.setPlayerConfig(video, ui);

        VideoInfo vi = new VideoInfo();
        vi.controller = new Controller();
        vi.video = new Video();
        vi.show = new Show();
        vi.watermarks = new Watermark[]{mark(2, "No.20190001"), mark(3, "Licence 42")};
        SdkVideoInfo info = new SdkVideoInfo();
        info.loadVideoInfo(activity, vi);
        post(player, "beebus://playerinfo/get_video_info_success", info);
        post(player, "beebus://playerinfo/current_position_update", info);

        TextView number = (TextView) player.findViewById(R.id.tv_watermark_num);
        TextView licence = (TextView) player.findViewById(R.id.tv_watermark_license);
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("No.20190001", number.getText().toString());
        assertEquals("Licence 42", licence.getText().toString());
    }

    private static Watermark mark(int type, String text) {
        Watermark mark = new Watermark();
        mark.rsType = 1;
        mark.type = type;
        mark.text = text;
        DisplayDTOS always = new DisplayDTOS();
        always.start = 0;
        always.duration = 0;
        mark.displayDTOS = new DisplayDTOS[]{always};
        return mark;
    }

    private static void post(BeeVideoPlayerView player, String type, Object data) {
        PlayerEvent event = new PlayerEvent(type);
        event.data = data;
        player.getEventBus().post(event);
        ShadowLooper.idleMainLooper();
    }
}
