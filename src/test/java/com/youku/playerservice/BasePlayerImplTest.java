package com.youku.playerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.Looper;

import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.upsplayer.server.VideoInfoServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BasePlayerImplTest {
    static final String VIDEO = "XMTAwMDAwMDAwMQ==";
    private static VideoInfoServer server;

    private BasePlayerImpl player;
    private final List<String> events = new ArrayList<>();
    private VideoRequestError requestError;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new VideoInfoServer(new File("stubs/com/youku/upsplayer/server/catalogue.json"));
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        PlayerConfig config = new PlayerConfig().setUpsBaseUrl(server.getBaseUrl()).setAppKey("test-agent");
        player = new BasePlayerImpl(RuntimeEnvironment.getApplication(), config);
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
            public void onCompletion(MediaPlayer mp) {
                record("completion");
            }
        });
    }

    private void record(String event) {
        if (events.isEmpty() || !events.get(events.size() - 1).equals(event)) {
            events.add(event);
        }
    }

    /** Runs the loopers, advancing the clock in small steps, until the event arrives (or 60 s of play time pass). */
    static void runUntil(List<String> events, String event) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        for (int step = 0; step < 600 && !events.contains(event) && System.currentTimeMillis() < deadline; step++) {
            Thread.sleep(5);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    org.robolectric.Shadows.shadowOf(looper).idle();
                }
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void playsByVideoIdThroughTheVideoInfoServer() throws Exception {
        player.setVideoInfo(new PlayVideoInfo().setVideoId(VIDEO).setPriority(1));
        runUntil(events, "completion");

        assertEquals("[info, preparing, prepared, realStart, position, completion]", events.toString());
        assertEquals(1, player.getSdkVideoInfo().getSelectedStream().getBitrate());
        assertTrue(player.getSdkVideoInfo().getSelectedStream().getSegments().get(0).getUrl().contains("/hd/"));
        assertEquals(10000, player.getDuration());
        assertEquals(11, player.getProgress());
    }
}
