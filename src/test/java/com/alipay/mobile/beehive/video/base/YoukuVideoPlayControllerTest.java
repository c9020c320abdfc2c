/*
 * Plays video through YoukuVideoPlayController against a VideoInfoServer started afresh for each
 * test, and also checks the watermark plugin and the container layout. A reflective proxy acts as
 * the state listener and records each callback name once. runUntil moves real threads and
 * Robolectric loopers forward until a named callback has been seen. Because each name is recorded
 * only once, a test clears events before it waits for a callback again.
 */
package com.alipay.mobile.beehive.video.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.view.YoukuContainerView;
import com.alipay.mobile.beehive.video.base.view.YoukuVideoPlayView;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;
import com.sun.net.httpserver.HttpServer;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.upsplayer.module.DisplayDTOS;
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Youku path: the controller over YoukuVideoPlayView plays through the player service, pointed
 * at the loopback video-info server; the watermark plugin shows the marks the server sends with a video.
 */
@RunWith(RobolectricTestRunner.class)
public class YoukuVideoPlayControllerTest {
    static final String VIDEO = "XMTAwMDAwMDAwMQ==";

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private VideoInfoServer server;
    private Activity activity;
    /**
     * Callback names in the order first seen, each at most once.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The Bundle of the most recent onPrepared.
     */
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

    /**
     * At most 300 steps, each made of 10 ms of real sleep, an idle of every background looper and
     * 100 ms of main-looper time: up to about 3 s of sleep and 30 s of looper time. On timeout it
     * returns quietly, and the assertions after it fail instead.
     */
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
        // Points the video-info lookup at the test server.
        config.extraInfo.put("upsUrl", server.getBaseUrl());
        return config;
    }

    private YoukuVideoPlayController controller(YoukuVideoPlayView view, BeeEventBus bus) {
        YoukuVideoPlayController controller = new YoukuVideoPlayController(view);
        controller.setEventBus(bus);
        // A java.lang.reflect.Proxy covers every IStateInfoListener method without each one being
        // written out.
        controller.setStateInfoListener((IStateInfoListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{IStateInfoListener.class}, (proxy, method, args) -> {
                if ("onPrepared".equals(method.getName())) {
                    prepared = (Bundle) args[0];
                }
                if (!events.contains(method.getName())) {
                    events.add(method.getName());
                }
                // Methods that return boolean get TRUE and the rest get null, which suits void
                // methods.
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
        // Collects the SdkVideoInfo carried by each get_video_info_success event, so the title of
        // the last play can be read.
        bus.register(Collections.singletonList("beebus://playerinfo/get_video_info_success"),
            event -> infos.add((SdkVideoInfo) event.data));
        YoukuVideoPlayController controller = controller(view, bus);

        controller.notifyInited(config(VIDEO));
        controller.notifyPlaying();
        runUntil("onProgressUpdate");
        assertTrue(controller.isPlaying());
        assertTrue(events.toString(), events.contains("onPrepared"));
        // Progress has been reported, so the position must have moved past zero.
        assertTrue(controller.getCurrentPosition() > 0);
        // Keeps going until the video plays to its end.
        runUntil("onCompletion");
        assertTrue(events.toString(), events.contains("onCompletion"));

        // Cleared so that runUntil waits for this play's own callbacks instead of returning on
        // names left from the last play.
        events.clear();
        controller.notifyStopped(true);
        // The second source is a direct m3u8 URL on the same server, not a catalogue id.
        controller.notifyInited(config(server.getBaseUrl() + "/m3u8/" + VIDEO + "/sd.m3u8"));
        controller.notifyPlaying();
        runUntil("onProgressUpdate");
        assertTrue(events.toString(), events.contains("onPrepared"));
        assertTrue(controller.isPlaying());

        // a catalogue id after the URL, on the same view, plays its own video
        events.clear();
        // Cleared so that the last info is this play's.
        infos.clear();
        controller.notifyStopped(true);
        controller.notifyInited(config("XMTAwMDAwMDAwMg=="));
        controller.notifyPlaying();
        runUntil("onProgressUpdate");
        // The duration in the onPrepared Bundle and the title must both match the second catalogue
        // entry.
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
        // Sharing the player's bus lets the watermark plugin hear the controller's play events.
        YoukuVideoPlayController controller = controller(view, player.getEventBus());

        controller.notifyInited(config(VIDEO)); // its catalogue entry carries two marks
        controller.notifyPlaying();
        runUntil("onRealVideoStart");
        // Events accumulate here, so this second wait goes on until progress follows the real
        // start.
        runUntil("onProgressUpdate");

        TextView number = (TextView) player.findViewById(R.id.tv_watermark_num);
        TextView licence = (TextView) player.findViewById(R.id.tv_watermark_license);
        // The number view must be visible, and both texts must match the marks in the video's
        // catalogue entry.
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("No.20190001", number.getText().toString());
        assertEquals("Licence 42", licence.getText().toString());
    }

    @Test
    public void anInVideoMarkIsFetchedAgainAfterAFailedDownloadAndShownOnceItArrives() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        CountDownLatch arrive = new CountDownLatch(1);
        // A loopback server on a free port that serves the mark image.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            if (requests.incrementAndGet() > 1) { // the first fetch fails, a later one sends the image
                try {
                    // Holds the reply until the test releases the latch, so the mark cannot arrive
                    // early.
                    arrive.await();
                } catch (InterruptedException e) {
                    return;
                }
                // Four bytes, the file length the recorded mark is expected to show.
                exchange.sendResponseHeaders(200, 4);
                exchange.getResponseBody().write(new byte[]{1, 2, 3, 4});
            } else {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        images.start();
        List<String> marks = new ArrayList<>();
        // Records the mode and the length of the downloaded file instead of drawing.
        BeeVideoPlayerView player = new BeeVideoPlayerView(activity) {
            @Override
            public int setWaterMarkInfo(int mode, String path, int width, int height, float x, float y, float scale) {
                marks.add(mode + " " + new File(path).length());
                return 0;
            }
        };
        activity.setContentView(player);
        UIConfig ui = new UIConfig();
        ui.needYoukuWaterMark = true;
        player.setPlayerConfig(config(VIDEO), ui);
        Watermark mark = new Watermark(); // drawn in the video, in every screen mode, from the start on
        mark.refWnd = 1;
        // Points the mark at the image server; the nanoTime part makes the path differ on each
        // run.
        mark.rsUrl = "http://127.0.0.1:" + images.getAddress().getPort() + "/wm/" + System.nanoTime() + ".png";
        mark.displayDTOS = new DisplayDTOS[]{new DisplayDTOS()};
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.watermarks = new Watermark[]{mark};
        SdkVideoInfo info = new SdkVideoInfo();
        // Loads the hand-built VideoInfo and sets quality level 1 before the info is posted.
        info.loadVideoInfo(activity, videoInfo);
        info.setQualityLevel(1);
        try {
            player.getEventBus().post(new PlayerEvent("beebus://playerinfo/get_video_info_success", "", info));
            // Waits up to about 3 s for the first fetch, which fails.
            for (int step = 0; step < 300 && requests.get() < 1; step++) {
                Thread.sleep(10);
            }
            // the next video info with the same mark fetches it again; it is drawn only once it is here
            player.getEventBus().post(new PlayerEvent("beebus://playerinfo/get_video_info_success", "", info));
            for (int step = 0; step < 300 && requests.get() < 2; step++) {
                Thread.sleep(10);
            }
            // The second post fetched the image again after the failure.
            assertEquals(2, requests.get());
            player.getEventBus().post(new PlayerEvent("beebus://playerinfo/real_video_start", "", info));
            // The real start came while the image was still held back, so nothing is drawn yet.
            assertEquals("[]", marks.toString());
            arrive.countDown();
            // Position updates are posted until the mark is drawn. The result [1 4] is mode 1 and
            // the 4-byte file.
            for (int step = 0; step < 300 && marks.isEmpty(); step++) {
                Thread.sleep(10);
                player.getEventBus().post(new PlayerEvent("beebus://playerinfo/current_position_update", "", info));
            }
            assertEquals("[1 4]", marks.toString());
        } finally {
            // Released again so that a handler still waiting ends even if an assertion failed
            // first; stop(0) waits no longer.
            arrive.countDown();
            images.stop(0);
        }
    }

    @Test
    public void theContainerCentresTheVideoInItselfAndFitsItAgainAfterFill() {
        YoukuContainerView container = new YoukuContainerView(activity);
        TextureView texture = container.createTextureView();
        // A 1920x1080 video fitted to the 640-wide box is 640x360. Centring leaves (640 - 360) / 2
        // = 140 above it, and filling the height needs a scale of 640 / 360, about 1.78.
        container.setVideoSize(1920, 1080);
        container.setCenterCropped();
        layOut(container);
        // Positions are relative to the container, so its own (100, 50) offset does not shift
        // them.
        assertEquals(0, texture.getLeft());
        assertEquals(140, texture.getTop()); // a 640x360 video in a 640x640 box placed at (100, 50)
        assertEquals(640 / 360f, texture.getScaleX(), 0.01f);

        // Switching back to fit and laying out again must undo the crop scale.
        container.setAutoFitCenter();
        container.requestLayout();
        layOut(container);
        assertEquals(1f, texture.getScaleX(), 0.01f);
    }

    private static void layOut(View view) {
        // Measures exactly 640 by 640 and places the view from (100, 50) to (740, 690), which is
        // the same size. The main-looper idle then runs any layout work posted meanwhile.
        view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        view.layout(100, 50, 740, 690);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
