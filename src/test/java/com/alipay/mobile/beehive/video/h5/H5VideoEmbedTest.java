/*
 * Drives a video element embedded in an H5 page from start to finish under Robolectric. Each case
 * creates and renders an embed through the page, then sends it messages or lifecycle calls. It
 * checks both the player view's state and the events the page pushed to the web side. The
 * anonymous H5Page built in setUp overrides getBridge, so every sendToWeb call is appended to the
 * shared sent list as the event name plus its data serialized with sorted keys. That lets
 * assertions compare whole strings. The embed, player and last helpers cover the common path:
 * create, render, idle the main looper, then reach into the wrapper for the BeeVideoPlayerView.
 */
package com.alipay.mobile.beehive.video.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The H5 container's calls on the video embed, through the page stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class H5VideoEmbedTest {
    static final String VIDEO = "/sdcard/clip.mp4";
    /**
     * Embed attributes as JSON: muted playback, horizontal orientation and fill; extra-info is
     * itself a JSON string, which is why its quotes are escaped twice.
     */
    static final String CONFIG = "{\"src\":\"" + VIDEO + "\",\"muted\":true,\"orientation\":\"horizontal\","
        + "\"object-fit\":\"fill\",\"extra-info\":\"{\\\"festivalId\\\":\\\"f1\\\"}\"}";

    private Activity activity;
    private H5Page page;
    /**
     * Every event the page sends to the web side, in order, as "name json". setUp's bridge appends
     * to it and last() reads the newest entry.
     */
    private final List<String> sent = new ArrayList<>();

    @Before
    public void setUp() {
        // MediaInfo(duration, preparationDelay) tells ShadowMediaPlayer the clip lasts 60000 ms
        // and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge is built once as a field, so getBridge returns the same recording object on
        // every call.
        page = new H5Page(activity, "about:blank") {
            final H5Bridge bridge = new H5Bridge((WebView) getContentView(), activity) {
                @Override
                public void sendToWeb(String event, JSONObject data, H5CallBack callBack) {
                    // MapSortField orders keys alphabetically, which is why the expected strings
                    // list action, element, result and code, element in that order.
                    sent.add(event + " " + JSON.toJSONString(data, SerializerFeature.MapSortField));
                }
            };

            @Override
            public H5Bridge getBridge() {
                return bridge;
            }
        };
        // Attaching the page's content view puts embeds created into it inside the activity's
        // window.
        activity.setContentView(page.getContentView());
    }

    private BeeVideoPlayerViewWrapper embed(String elementId, boolean autoplay) {
        // Creates a live-player embed at 0,0 sized 320x180. The returned view is the wrapper that
        // later messages act on.
        BeeVideoPlayerViewWrapper wrapper = (BeeVideoPlayerViewWrapper) page.createEmbedView(elementId, "live-player",
            0, 0, 320, 180, CONFIG);
        // Render gets the same config plus autoplay. It is parsed fresh on each call so one call's
        // autoplay flag never carries into another.
        JSONObject render = JSONObject.parseObject(CONFIG);
        render.put("autoplay", autoplay);
        page.renderEmbedView(elementId, render);
        // Runs the posted main-thread work, so render results and state events are in sent before
        // the caller checks them.
        ShadowLooper.idleMainLooper();
        return wrapper;
    }

    private BeeVideoPlayerView player(BeeVideoPlayerViewWrapper wrapper) {
        // The player is the first child of fl_player_container; player() depends on that layout.
        return (BeeVideoPlayerView) ((ViewGroup) wrapper.findViewById(R.id.fl_player_container)).getChildAt(0);
    }

    private String last() {
        // Fails with an IndexOutOfBoundsException if nothing has been sent yet.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void embedRendersTheConfigAndAutoplays() {
        BeeVideoPlayerViewWrapper wrapper = embed("v1", true);

        // canrender is the very first event, ahead of the render result and any state change.
        assertEquals("nbcomponent.canrender {\"elementid\":\"v1\"}", sent.get(0));
        assertTrue(sent.contains("nbcomponent.result {\"action\":\"render\",\"element\":\"v1\",\"result\":{\"success\":true}}"));
        assertTrue(sent.contains("nbcomponent.live-player.onChangeState {\"data\":{\"code\":2004,\"element\":\"v1\"}}"));
        BeeVideoPlayerView player = player(wrapper);
        assertTrue(player.isPlaying());
        // Checks the nesting: the player sits in fl_player_container, which sits in
        // fl_bee_player_view_container, which sits directly in the wrapper.
        assertSame(wrapper, player.getParent().getParent().getParent());
        assertTrue(player.mVideoController.isMuted()); // muted

        // Two seconds of looper time also move the shadow player's clock, so the position must
        // have grown past 0.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(player.getCurrentPosition() > 0);

        // A second view with the same key shares the player.
        assertSame(wrapper, H5BeePlayerFactory.getInstance().createView(activity, "embed_1_v1", "v1", null));
        // A new element id, v2, gets a wrapper of its own rather than the shared one.
        assertNotSame(wrapper, page.createEmbedView("v2", "live-player", 0, 0, 320, 180, CONFIG));
    }

    @Test
    public void messagesReachThePlayerAndStatesReachThePage() {
        // Rendered with autoplay off, so playback starts only from the play message below.
        BeeVideoPlayerViewWrapper wrapper = embed("m", false);
        BeeVideoPlayerView player = player(wrapper);

        // The state codes are checked by membership rather than position, because other events can
        // land after them.
        page.sendToEmbedView("m", "play", new JSONObject());
        assertTrue(player.isPlaying());
        assertTrue(sent.contains("nbcomponent.live-player.onChangeState {\"data\":{\"code\":2004,\"element\":\"m\"}}"));
        page.sendToEmbedView("m", "pause", new JSONObject());
        assertTrue(player.isPaused());
        assertTrue(sent.contains("nbcomponent.live-player.onChangeState {\"data\":{\"code\":2005,\"element\":\"m\"}}"));
        page.sendToEmbedView("m", "resume", new JSONObject());
        assertTrue(player.isPlaying());
        JSONObject mute = new JSONObject();
        // ison false turns muting off, undoing the muted:true set in CONFIG.
        mute.put("ison", false);
        page.sendToEmbedView("m", "mute", mute);
        assertFalse(player.mVideoController.isMuted());
        // The mute reply must be the newest event sent.
        assertEquals("nbcomponent.result {\"action\":\"mute\",\"element\":\"m\",\"result\":{\"success\":true}}", last());

        // Full screen: into the decor view, landscape, bars hidden, page told.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Keeps a reference to fl_player_container, the view that full screen moves between
        // parents.
        View container = wrapper.findViewById(R.id.fl_player_container);
        JSONObject direction = new JSONObject();
        // direction 90 asks for landscape; the page is then told "horizontal".
        direction.put("direction", 90);
        page.sendToEmbedView("m", "requestFullScreen", direction);
        // Idling 400 ms of looper time lets posted or delayed full-screen steps run before the
        // checks.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertSame(decor, container.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(sent.contains("nbcomponent.live-player.onFullScreenChange {\"data\":{\"direction\":\"horizontal\",\"element\":\"m\",\"fullScreen\":true}}"));

        page.sendToEmbedView("m", "exitFullScreen", new JSONObject());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // Exiting puts the container back under fl_bee_player_view_container, returns to portrait
        // and clears FLAG_FULLSCREEN.
        assertSame(wrapper.findViewById(R.id.fl_bee_player_view_container), container.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(sent.contains("nbcomponent.live-player.onFullScreenChange {\"data\":{\"direction\":\"vertical\",\"element\":\"m\",\"fullScreen\":false}}"));

        page.sendToEmbedView("m", "stop", new JSONObject());
        assertFalse(player.isPlaying());
        // stop ends playback and is reported with state code 2006.
        assertTrue(sent.contains("nbcomponent.live-player.onChangeState {\"data\":{\"code\":2006,\"element\":\"m\"}}"));
    }

    @Test
    public void playerErrorReachesThePageAsChangeState() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // scheduleErrorAtOffset(offset, what, extra) fires 1000 ms into playback. The page
        // receives only the what value, 1, as its code.
        info.scheduleErrorAtOffset(1000, 1, -1004);
        // Replaces the entry setUp registered for the same path, so this embed gets the failing
        // media.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), info);
        embed("e", true);
        // Two seconds of idling carry playback past the 1000 ms error point.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(sent.contains("nbcomponent.live-player.onChangeState {\"data\":{\"code\":1,\"element\":\"e\"}}"));
    }

    @Test
    public void renderWithoutSourceEndsInTheErrorState() {
        // "{}" supplies no src, so render has nothing to play.
        BeeVideoPlayerViewWrapper wrapper = (BeeVideoPlayerViewWrapper) page.createEmbedView("n", "live-player", 0, 0, 320, 180, "{}");
        page.renderEmbedView("n", JSONObject.parseObject("{\"autoplay\":true}"));
        ShadowLooper.idleMainLooper();

        assertFalse(wrapper.isPlaying());
        // The wrapper does not play even with autoplay on, and the newest event is state code -1.
        assertEquals("nbcomponent.live-player.onChangeState {\"data\":{\"code\":-1,\"element\":\"n\"}}", last());
    }

    @Test
    public void firstFrameShowsAsPosterUntilPlay() throws InterruptedException {
        // A 32x18 frame registered at time 0 for the clip. Its height of 18 identifies it on the
        // poster later.
        Bitmap frame = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(VIDEO), 0, frame);
        // The wrapper is built directly rather than through the page, so no bridge events are
        // involved.
        BeeVideoPlayerViewWrapper wrapper = new BeeVideoPlayerViewWrapper(activity, "p");
        activity.setContentView(wrapper);
        VideoConfig video = new VideoConfig();
        video.videoId = VIDEO;
        video.businessId = "NBVideoPlayerComponent";
        UIConfig ui = new UIConfig();
        ui.showFirstFrameAsPoster = true;
        wrapper.setPlayerConfig(video, ui, false);

        ImageView poster = (ImageView) wrapper.findViewById(R.id.iv_cover_poster);
        // Polls at most 100 times, sleeping 20 ms of real time and then draining the main looper,
        // about two seconds in all. Work that needs wall-clock time can then post the drawable,
        // and the loop stops as soon as one is set.
        for (int i = 0; i < 100 && poster.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A height of 18 shows the poster drawable is the registered frame.
        assertEquals(18, ((BitmapDrawable) poster.getDrawable()).getBitmap().getHeight());
        View posterView = wrapper.findViewById(R.id.rl_player_poster);
        assertEquals(View.VISIBLE, posterView.getVisibility());

        // performClick returns true only when a click listener is set, so this also checks that
        // the cover play button is wired.
        assertTrue(wrapper.findViewById(R.id.iv_cover_play).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(wrapper.isPlaying());
        // Once playback starts, the rl_player_poster layer is hidden.
        assertEquals(View.GONE, posterView.getVisibility());
    }

    @Test
    public void physicalBackLeavesFullScreenFirst() {
        embed("b", true);
        // Outside full screen, back is not consumed by the embed.
        assertFalse(page.onPhysicalBack());

        JSONObject direction = new JSONObject();
        direction.put("direction", 90);
        page.sendToEmbedView("b", "requestFullScreen", direction);
        // In full screen the first back is consumed, leaves full screen and restores portrait; the
        // next back falls through again.
        assertTrue(page.onPhysicalBack());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(page.onPhysicalBack());
    }

    @Test
    public void webViewLifecycleReachesThePlayer() {
        BeeVideoPlayerViewWrapper wrapper = embed("r", true);
        BeeVideoPlayerView player = player(wrapper);

        // Page pause and resume reach the player without any message being sent.
        page.onPause();
        assertTrue(player.isPaused());
        page.onResume();
        assertTrue(player.isPlaying());

        // A closed page releases its player; the same element on a reopened page gets a new one.
        page.onDestroy();
        assertFalse(player.isPlaying());
        // Nothing sent by the reopened page is checked, so it needs no recording bridge.
        H5Page reopened = new H5Page(activity, "about:blank");
        View view = reopened.createEmbedView("r", "live-player", 0, 0, 320, 180, CONFIG);
        // The element id "r" is the same as before, yet the reopened page gets a new wrapper,
        // placed directly in the new page's content view.
        assertNotSame(wrapper, view);
        assertSame(reopened.getContentView(), view.getParent());
    }
}
