package com.alipay.mobile.beehive.video.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.video.base.view.YoukuVideoPlayView;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;
import com.youku.playerservice.data.SdkVideoInfo;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The Youku path: the controller over YoukuVideoPlayView plays through the player service, pointed
 * at the loopback video-info server; the watermark plugin shows the marks the server sends with a video.
 */
@RunWith(RobolectricTestRunner.class)
public class YoukuVideoPlayControllerTest {
    static final String VIDEO = "XMTAwMDAwMDAwMQ==";

    private VideoInfoServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private Bundle prepared;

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

    private YoukuVideoPlayController controller(YoukuVideoPlayView view, BeeEventBus bus) {
        YoukuVideoPlayController controller = new YoukuVideoPlayController(view);
        controller.setEventBus2(bus);
        controller.setStateInfoListener((IStateInfoListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{IStateInfoListener.class}, (proxy, method, args) -> {
                if ("onPrepared".equals(method.getName())) {
                    prepared = (Bundle) args[0];
                }
                if (!events.contains(method.getName())) {
                    events.add(method.getName());
                }
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            }));
        return controller;
    }

    @Test
    public void playsAVideoIdAndAUrlThroughThePlayerService() throws Exception {
        YoukuVideoPlayView view = new YoukuVideoPlayView(activity);
        activity.setContentView(view);
        BeeEventBus bus = new BeeEventBus();
        List<SdkVideoInfo> infos = new ArrayList<>();
        bus.register(Collections.singletonList("beebus://playerinfo/get_video_info_success"),
            event -> infos.add((SdkVideoInfo) event.data));
        YoukuVideoPlayController controller = controller(view, bus);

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

        // a catalogue id after the URL, on the same view, plays its own video
        events.clear();
        infos.clear();
        controller.notifyStopped(true);
        controller.notifyInited(config("XMTAwMDAwMDAwMg=="));
        controller.notifyPlaying();
        runUntil("onProgressUpdate");
        assertEquals(60000, prepared.getLong("duration"));
        assertEquals("Mountain pass", infos.get(infos.size() - 1).getVideoInfo().getVideo().title);
    }

    @Test
    public void watermarkPluginShowsTheMarksOfAYoukuPlay() throws Exception {
        BeeVideoPlayerView player = new BeeVideoPlayerView(activity);
        YoukuVideoPlayView view = new YoukuVideoPlayView(activity);
        LinearLayout screen = new LinearLayout(activity);
        screen.addView(player);
        screen.addView(view);
        activity.setContentView(screen);
        UIConfig ui = new UIConfig();
        ui.needYoukuWaterMark = true;
        player.setPlayerConfig(config(VIDEO), ui);
        YoukuVideoPlayController controller = controller(view, player.getEventBus());

        controller.notifyInited(config(VIDEO)); // its catalogue entry carries two marks
        controller.notifyPlaying();
        runUntil("onRealVideoStart");
        runUntil("onProgressUpdate");

        TextView number = (TextView) player.findViewById(R.id.tv_watermark_num);
        TextView licence = (TextView) player.findViewById(R.id.tv_watermark_license);
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("No.20190001", number.getText().toString());
        assertEquals("Licence 42", licence.getText().toString());
    }
}
