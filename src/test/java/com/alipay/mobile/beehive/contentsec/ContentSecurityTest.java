/*
 * Drives the content-security flow under Robolectric and reads back what was reported. Each player
 * test configures detection through ConfigService, builds a BeeVideoPlayerView whose event bus a
 * listener taps, and moves real threads and simulated loopers forward together with run. reports
 * picks out the sent AntEvents of one business id, so each test counts only its own. The last two
 * tests drive PornDetector and AlgoScheduler directly, without a player.
 */
package com.alipay.mobile.beehive.contentsec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.TextureView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.contentsec.algorithm.PornDetector;
import com.alipay.mobile.beehive.contentsec.config.VideoPornDetectConfig;
import com.alipay.mobile.beehive.contentsec.schedule.AlgoScheduler;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.base.YoukuVideoPlayController;
import com.alipay.mobile.beehive.video.base.view.YoukuVideoPlayView;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.youku.upsplayer.server.VideoInfoServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Content security: the always-on plugin starts the center on the player's bus; while playing it
 * asks for frames, the Youku view answers with the texture's frame and the detector reports the
 * suspect ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContentSecurityTest.DecodedFrameShadow.class)
public class ContentSecurityTest {
    /**
     * A catalogue id that VideoInfoServer serves; it is also passed to PornDetector as its video
     * id.
     */
    static final String VIDEO = "XMTAwMDAwMDAwMQ==";
    static final String FILE = "/sdcard/secure.mp4";
    /**
     * The single colour of every frame the tests feed in, both through the texture shadow and in
     * the direct detector test.
     */
    static final int SKIN = 0xFFE0A080;

    /** Robolectric draws no texture: the frame a decoder would have drawn is one solid colour. */
    @Implements(TextureView.class)
    public static class DecodedFrameShadow extends ShadowTextureView {
        /**
         * Ignores what the view would show and returns a new bitmap of the requested size on each
         * call.
         */
        @Implementation
        public Bitmap getBitmap(int width, int height) {
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(SKIN);
            return frame;
        }
    }

    private Activity activity;
    /**
     * Synchronized, because the bus listener may add to it from another thread while the test
     * reads it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Stores the JSON under the key BeeVideoPornFrameDetect. The tests that rely on detection call
     * it before their player is built.
     */
    private static void configure(String json) {
        ConfigService config = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
            .findServiceByInterface(ConfigService.class.getName());
        config.setConfig("BeeVideoPornFrameDetect", json);
    }

    private BeeVideoPlayerView player(String videoId, String businessId, String... watched) {
        BeeVideoPlayerView player = new BeeVideoPlayerView(activity);
        List<String> types = new ArrayList<>();
        Collections.addAll(types, watched);
        // Registered before setPlayerConfig so that events posted while the player is being
        // configured, such as do_init, are caught. Each event adds its type string.
        player.getEventBus().register(types, event -> requests.add(event.type));
        player.setPlayerConfig(video(videoId, businessId), new UIConfig());
        return player;
    }

    private static VideoConfig video(String videoId, String businessId) {
        VideoConfig video = new VideoConfig();
        video.videoId = videoId;
        video.businessId = businessId;
        video.needThumbnail = false;
        // A fresh JSONObject, so callers can add keys; the first test adds upsUrl.
        video.extraInfo = new JSONObject();
        return video;
    }

    /**
     * Each step sleeps 10 ms of real time for the real threads, idles every background looper and
     * then advances the main looper by 100 ms. For example, run(8) is 80 steps: about 0.8 s of
     * sleep and 8 s of looper time.
     */
    private void run(int seconds) throws InterruptedException {
        for (int step = 0; step < seconds * 10; step++) {
            Thread.sleep(10);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    Shadows.shadowOf(looper).idle();
                }
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static List<Map<String, String>> reports(String businessId) {
        List<Map<String, String>> found = new ArrayList<>();
        for (AntEvent event : AntEvent.getSentEvents()) {
            // Event 10092 with a matching business_id. The list keeps send order, which the first
            // test relies on when it reads index 1.
            if ("10092".equals(event.getEventID()) && businessId.equals(event.getExtParams().get("business_id"))) {
                found.add(event.getExtParams());
            }
        }
        return found;
    }

    @Test
    public void suspectFramesOfAYoukuPlayAreReportedUpToTheLimit() throws Exception {
        // Capture intervals of 1 to 2 and at most one report, so eight seconds of play should give
        // exactly one suspect report.
        configure("{\"enable_native\":true,\"capture_min_interval\":1,\"capture_max_interval\":2,\"max_report_times\":1}");
        VideoInfoServer server = new VideoInfoServer(new File("stubs/com/youku/upsplayer/server/catalogue.json"));
        server.start();
        try {
            LinearLayout screen = new LinearLayout(activity);
            activity.setContentView(screen);
            // Watches only the acknowledgement type, so requests counts answered captures.
            BeeVideoPlayerView player = player(VIDEO, "consec-youku", "beebus://consec/capture_one_frame_ack");
            YoukuVideoPlayView view = new YoukuVideoPlayView(activity);
            screen.addView(player);
            screen.addView(view);
            YoukuVideoPlayController controller = new YoukuVideoPlayController(view);
            // Sharing the player's bus lets the controller's events reach the listener and plugin
            // registered on it.
            controller.setEventBus(player.getEventBus());
            VideoConfig video = video(VIDEO, "consec-youku");
            video.youkuCCode = "test-ccode";
            video.extraInfo.put("upsUrl", server.getBaseUrl());
            controller.notifyInited(video);
            controller.notifyPlaying();

            run(8);
            assertTrue(requests.toString(), requests.size() >= 3); // the first frame waits for the model
            List<Map<String, String>> suspects = reports("consec-youku");
            assertEquals(suspects.toString(), 1, suspects.size());
            // The all-SKIN frames are expected to score exactly 1.0.
            assertEquals("1.0", suspects.get(0).get("porn_probability"));
            assertTrue(Float.parseFloat(suspects.get(0).get("suspected_porn_point")) > 0);

            controller.notifyStopped(true);
            // Idles the main looper so the stop completes; a second report for this id is then
            // expected, with probability 0.0 and the model id asserted below.
            ShadowLooper.idleMainLooper();
            List<Map<String, String>> all = reports("consec-youku");
            assertEquals(2, all.size()); // the closing report
            assertEquals("0.0", all.get(1).get("porn_probability"));
            assertEquals("skin-tone-share@xNN_Tinyapp_Video_Jianhuang", all.get(1).get("model_id"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void localFilesAreWatchedWhenLocalDetectIsOnAndPausingStopsTheRequests() throws Exception {
        // Gives the file a 60000 ms duration so the shadow media player can prepare and play it
        // without reading the disk.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILE), new ShadowMediaPlayer.MediaInfo(60000, 0));
        configure("{\"enable_native\":true,\"enable_local_detect\":true,\"capture_min_interval\":1,\"capture_max_interval\":2}");
        // This time the listener watches the capture requests themselves rather than
        // acknowledgements.
        BeeVideoPlayerView player = player(FILE, "consec-local", "beebus://consec/capture_one_frame");
        activity.setContentView(player);

        player.play();
        run(3);
        assertTrue(requests.toString(), requests.size() > 0);
        player.pause();
        // One settling second lets work queued before the pause finish before the count is taken;
        // the next five seconds must add nothing.
        run(1);
        int asked = requests.size();
        run(5);
        assertEquals(asked, requests.size());
    }

    @Test
    public void aListenerOfNoTypesHearsEveryEvent() {
        // Passes no types, yet do_init, which is posted while the player is configured, must still
        // reach the listener.
        player(FILE, "consec-all");
        assertTrue(requests.toString(), requests.contains("beebus://consec/do_init"));
    }

    /**
     * Builds a detector with the default config and feeds it the same frame every 100 ms until a
     * report for its business id exists. It tries at most 20 times, about two seconds, and returns
     * the detector either way so the caller can stop it or leave it running.
     */
    private static PornDetector detect(String businessId, Map<String, Object> frame) throws InterruptedException {
        PornDetector detector = new PornDetector(businessId, "app", VIDEO, "1");
        detector.setConfig(new VideoPornDetectConfig());
        for (int i = 0; i < 20 && reports(businessId).isEmpty(); i++) {
            detector.process(frame); // the first frame loads the service
            Thread.sleep(100);
        }
        return detector;
    }

    @Test
    public void aStoppedDetectorTakesNoResultOfAnotherPlay() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(SKIN);
        Map<String, Object> frame = new HashMap<>();
        frame.put("bitmap", bitmap);
        detect("consec-first", frame).stop();
        // Gives the stop time to send its closing report before the count.
        Thread.sleep(200);
        assertEquals(2, reports("consec-first").size()); // a hit and the closing report
        detect("consec-second", frame);
        assertEquals(1, reports("consec-second").size());
        // Still two after the second detector has reported, so the stopped detector sent nothing
        // for the other play.
        assertEquals(2, reports("consec-first").size());
    }

    @Test
    public void aStoppedSchedulerEndsItsThreadAndStartsAgain() throws Exception {
        List<Thread> triggered = Collections.synchronizedList(new ArrayList<Thread>());
        // The callback records the thread it runs on, so triggered.get(0) is the thread of the
        // first callback.
        AlgoScheduler scheduler = new AlgoScheduler(() -> triggered.add(Thread.currentThread()));
        scheduler.start();
        run(2);
        scheduler.stop();
        // Waits up to one second for that thread to end after stop.
        triggered.get(0).join(1000);
        assertFalse(triggered.get(0).isAlive());
        scheduler.start();
        run(2);
        // After a restart the latest callback thread is alive again, so start works again after
        // stop.
        assertTrue(triggered.get(triggered.size() - 1).isAlive());
    }
}
