/*
 * Exercises BeeVideoPlayerView the way a caller would. Each case sets a VideoConfig and UIConfig
 * and plays, then drives the player through its public methods, its plugin views' click handlers
 * and raw touch events on the inner SightVideoPlayView. The shared state is the events list,
 * filled by the listener that start() installs, plus the ui and video configs. Each case edits
 * those configs before calling start(), because start hands them to the new player.
 * ShadowMediaPlayer supplies the media for the fixed path, and the main looper is idled by hand to
 * move playback time forward.
 */
package com.alipay.mobile.beehive.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightVideoPlayView;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.listeners.DefaultBeeVideoPlayerListener;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * BeeVideoPlayerView over the Sight controller and its UI plugins, driven as its users drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class BeeVideoPlayerViewTest {
    static final String VIDEO = "/sdcard/movie.mp4";

    private Activity activity;
    private BeeVideoPlayerView player;
    /**
     * Listener callbacks in arrival order; progress is recorded only once, however often it fires.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Cases change ui and video before start(), which passes both to setPlayerConfig.
     */
    private final UIConfig ui = new UIConfig();
    private final VideoConfig video = new VideoConfig();

    @Before
    public void setUp() {
        // Ten seconds of media with no preparation delay; individual cases replace this entry for
        // the same path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(10000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        video.videoId = VIDEO;
        video.businessId = "test";
        video.needThumbnail = false;
    }

    private void start() {
        player = new BeeVideoPlayerView(activity);
        // The fixed 640x360 size gives the touch coordinates below their meaning: x 100 lies in
        // the left half and x 500 in the right.
        activity.setContentView(player, new ViewGroup.LayoutParams(640, 360));
        player.setBeeVideoPlayerListener(new DefaultBeeVideoPlayerListener() {
            @Override
            public void playerPrepared(Bundle bundle) {
                events.add("prepared");
            }

            @Override
            public void playerPlaying() {
                events.add("playing");
            }

            @Override
            public void playerPaused() {
                events.add("paused");
            }

            @Override
            public void playerSeekComplete(boolean success) {
                events.add("seeked");
            }

            @Override
            public void onProgressUpdate(long position, long playDuration, long duration) {
                if (!events.contains("progress")) {
                    events.add("progress");
                }
            }

            @Override
            public void playerPlayCompletion() {
                events.add("completion");
            }

            @Override
            public void playerStopped() {
                events.add("stopped");
            }

            @Override
            public void playerError(int errorCode, String errorDesc, Bundle extras) {
                events.add("error " + errorCode + " " + errorDesc);
            }

            @Override
            public boolean onStopClicked() {
                return true;
            }
        });
        player.setPlayerConfig(video, ui);
        player.play();
        // One second of playback, so every case begins with a playing player near 1000 ms.
        idle(1000);
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms and runs the tasks that become due; with 0 it runs
        // only what is due now.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        // Asserts a click listener exists, then drains the looper so whatever the click posted
        // takes effect.
        assertTrue(player.findViewById(id).performClick());
        idle(0);
    }

    @Test
    public void playsPausesSeeksMutesAndCompletes() {
        start();
        // The list is compared exactly: playing is reported before prepared, and progress appears
        // once.
        assertEquals("[playing, prepared, progress]", events.toString());
        assertEquals(10000, player.getDuration());
        long position = player.getCurrentPosition();
        // After one idled second the position is at least 900 ms, leaving slack below 1000.
        assertTrue(position >= 900);

        player.pause();
        idle(1000);
        assertTrue(player.isPaused());
        // While paused, another idled second leaves the position unchanged.
        assertEquals(position, player.getCurrentPosition());
        player.play();
        assertTrue(player.isPlaying());

        player.seek(6000);
        idle(100);
        assertTrue(events.contains("seeked"));
        // Seek to 6000 then idle 100 ms; requiring 5900 leaves slack for where playback lands.
        assertTrue(player.getCurrentPosition() >= 5900);
        player.mute(true);
        assertTrue(player.mVideoController.isMuted());

        // Another 5000 ms from about 6000 passes the 10000 ms end, so completion and then a stop
        // are reported.
        idle(5000);
        assertTrue(events.contains("completion"));
        assertTrue(events.contains("stopped"));
        assertFalse(player.isPlaying());
    }

    @Test
    public void loopingPlaysOnAndStopEnds() {
        video.isLooping = true;
        start();
        // Twelve seconds outlast the ten-second clip, so only looping keeps the player playing
        // here.
        idle(12000);
        assertTrue(player.isPlaying());
        assertFalse(events.contains("stopped"));

        player.stop();
        assertFalse(player.isPlaying());
        assertTrue(events.contains("stopped"));
    }

    @Test
    public void errorShowsTheConfiguredHintAndRetryPlaysAgain() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // The error fires 500 ms in (what 1, extra -1004), within start's 1000 ms idle.
        info.scheduleErrorAtOffset(500, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), info);
        ConfigService config = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
            .findServiceByInterface(ConfigService.class.getName());
        // The hint text comes from this config; its %d is filled with the extra value, as the
        // expected "Cannot play (-1004)" shows.
        config.setConfig("BeeHive_VideoErrorInfo", "{\"err\":[{\"c\":\"x|1|2\",\"m\":\"Cannot play (%d)\"}]}");
        video.businessId = "NBVideoPlayerComponent"; // keeps the hint: other businesses stop and reset the controls
        start();

        // The listener receives the what value as the code and the extra as the description.
        assertTrue(events.contains("error 1 -1004"));
        assertTrue(player.isControlShowing("error_hint"));
        assertEquals("Cannot play (-1004)", ((TextView) player.findViewById(R.id.tv_error_hint)).getText().toString());

        // The retry click goes to the hint text's parent, not to the text view itself.
        View hint = (View) player.findViewById(R.id.tv_error_hint).getParent();
        assertTrue(hint.performClick());
        assertTrue(player.isPlaying());
        assertFalse(player.isControlShowing("error_hint"));
    }

    @Test
    public void pluginsFollowUIConfigAndAct() {
        ui.showFullScreenBtn = true;
        ui.needCloseBtn = true;
        ui.needBackView = true;
        ui.needSliceProgress = true;
        start();

        // Toolbar: play/pause, mute, seek bar, full screen.
        player.showOrHideView("std_tool_bar", true, false, false);
        // The bottom play button toggles: the first click pauses and the second resumes.
        click(R.id.iv_bottom_play_btn);
        assertTrue(player.isPaused());
        click(R.id.iv_bottom_play_btn);
        assertTrue(player.isPlaying());
        click(R.id.iv_bottom_mute_btn);
        assertTrue(player.mVideoController.isMuted());
        // The mute button is a TextView whose text changes to Muted.
        assertEquals("Muted", ((TextView) player.findViewById(R.id.iv_bottom_mute_btn)).getText().toString());
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.sb_progress_control);
        seekBar.setProgress(50);
        // setProgress alone does not seek. Calling the listener the shadow exposes simulates the
        // end of a drag, and progress 50 must land at or beyond 5000 ms of the 10000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(100);
        assertTrue(player.getCurrentPosition() >= 5000);
        click(R.id.iv_full_screen_btn);
        assertTrue(player.isFullScreen());

        // Top toolbar: back leaves full screen.
        assertTrue(player.isControlShowing("top_tool_bar"));
        click(R.id.iv_top_back_btn);
        assertFalse(player.isFullScreen());

        // Center play button pauses.
        player.showOrHideView("center_play_btn", true, false, false);
        // With the player still playing, the center button pauses it.
        click(R.id.iv_center_play_btn);
        assertTrue(player.isPaused());

        // Slice progress follows the play.
        player.play();
        player.showOrHideView("slice_progress_bar", true, false, false);
        idle(1000);
        // From about 5000 ms plus one more second, the slice bar reads at least 50.
        assertTrue(((android.widget.ProgressBar) player.findViewById(R.id.pb_slice_progress)).getProgress() >= 50);

        // No plugin for a flag that is off.
        player.showOrHideView("network_hint", true, false, false);
        assertFalse(player.isControlShowing("network_hint"));

        // Close button stops and releases.
        player.showOrHideView("close_btn", true, false, false);
        click(R.id.iv_top_finish_play);
        assertTrue(events.contains("stopped"));
        assertFalse(player.isPlaying());
    }

    @Test
    public void bufferingAndPlaceHolderShowWhenTheyShould() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // A stall from 2000 ms lasting 1000 ms. start ends near 1000, 1100 more reaches about 2100
        // inside the stall, and 1500 more passes its end.
        info.scheduleBufferUnderrunAtOffset(2000, 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), info);
        // Any drawable would do; the check only looks for the ColorDrawable type.
        ui.placeHolderDefaultDrawable = new ColorDrawable(0xFF336699);
        start();
        idle(1100);
        assertTrue(player.isControlShowing("buffering_hint"));
        idle(1500);
        assertFalse(player.isControlShowing("buffering_hint"));

        player.showOrHideView("place_holder", true, false, false);
        assertTrue(((android.widget.ImageView) player.findViewById(R.id.iv_place_holder)).getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void mobileNetworkPromptPausesAndContinuePlaysOn() {
        // Sets a connected LTE mobile network before start, so the player sees it as soon as
        // playback begins.
        onMobileNetwork(TelephonyManager.NETWORK_TYPE_LTE);
        // Level 2 pauses behind a prompt; level 1, in the next case, only shows a hint and keeps
        // playing.
        ui.mobileNetHintLevel = 2;
        start();

        assertTrue(player.isControlShowing("network_prompt"));
        assertTrue(player.isPaused());
        player.play();
        assertTrue(player.isPaused()); // refused while the prompt shows

        // Continue clears the prompt and resumes playback.
        click(R.id.ll_continue_play);
        assertTrue(player.isPlaying());
        assertFalse(player.isControlShowing("network_prompt"));
    }

    private void onMobileNetwork(int subtype) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the ConnectivityManager shadow to make a connected mobile network of the given
        // subtype the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void mobileNetworkHintLevelOneOnlyHints() {
        onMobileNetwork(TelephonyManager.NETWORK_TYPE_UMTS);
        ui.mobileNetHintLevel = 1;
        start();

        assertTrue(player.isControlShowing("network_hint"));
        assertFalse(player.isControlShowing("network_prompt"));
        assertTrue(player.isPlaying());
    }

    @Test
    public void gesturesToggleControlsSeekAndSetBrightnessAndVolume() {
        start();
        // Touches go to the SightVideoPlayView, the first child of fl_play_view_container.
        SightVideoPlayView view = (SightVideoPlayView) ((ViewGroup) player.findViewById(R.id.fl_play_view_container)).getChildAt(0);

        // Tap: the showing controls hide, a second tap shows them.
        assertTrue(player.isControlShowing("std_tool_bar"));
        // A drag whose start and end points match acts as a tap.
        drag(view, 300, 180, 300, 180);
        assertFalse(player.isControlShowing("std_tool_bar"));
        drag(view, 300, 180, 300, 180);
        assertTrue(player.isControlShowing("std_tool_bar"));

        // Horizontal drag to the right seeks forward: 1/200 of the duration a move.
        long before = player.getCurrentPosition();
        // A 400 px drag to the right in 40 moves: at 1/200 of 10000 ms, 50 ms per move, that seeks
        // 2000 ms; requiring 1900 leaves slack.
        drag(view, 100, 180, 500, 180);
        idle(100);
        assertTrue(player.getCurrentPosition() >= before + 1900);

        // Vertical drag up: brightness on the left half (the prompt shows while dragging), volume
        // on the right.
        long down = move(view, 100, 300, 100, 100);
        // The finger is still down after moving 200 px up on the left half, so the gesture prompt
        // is showing.
        assertTrue(player.isControlShowing("center_gesture_prompt"));
        assertEquals("亮度", ((TextView) player.findViewById(R.id.tv_prompt)).getText().toString());
        // Lifting at the last move point ends the gesture and hides the prompt.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 100, 100, 0));
        assertFalse(player.isControlShowing("center_gesture_prompt"));
        // Brightness is read from the window attributes; after the upward drag it is above half.
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0.5F);
        android.media.AudioManager audio = (android.media.AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        // At x 500, in the right half, the same upward drag raises the music stream volume
        // instead.
        drag(view, 500, 300, 500, 100);
        assertTrue(audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) > volume);
    }

    @Test
    public void withTheProgressGestureOffADragLeavesThePosition() {
        ui.needProgressGesture = false;
        start();
        idle(3000);
        long before = player.getCurrentPosition();
        // This is the same 400 px drag that seeks 2000 ms when the progress gesture is on.
        drag(((ViewGroup) player.findViewById(R.id.fl_play_view_container)).getChildAt(0), 100, 180, 500, 180);
        idle(100);
        assertTrue(player.getCurrentPosition() >= before);
    }

    private void drag(View view, int x0, int y0, int x1, int y1) {
        // Lifts 200 ms after the down time, at the end point of the move.
        long t = move(view, x0, y0, x1, y1);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        idle(0);
    }

    /** Presses at (x0, y0) and moves to (x1, y1) without lifting; returns the down time. */
    private long move(View view, int x0, int y0, int x1, int y1) {
        // Every event shares the down time t, and the moves follow it every 5 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 40; i++) {
            // Integer steps: from x 100 to 500, step 20 gives 100 + 400 * 20 / 40 = 300, and step
            // 40 lands exactly on 500.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 5, MotionEvent.ACTION_MOVE,
                x0 + (x1 - x0) * i / 40, y0 + (y1 - y0) * i / 40, 0));
        }
        idle(0);
        return t;
    }

    @Test
    public void missingDurationFallsBackToTheConfiguredOne() {
        // The shadow reports a duration of -1, so the player uses videoDuration (30 seconds) and
        // reports 30000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(-1, 0));
        video.videoDuration = 30;
        start();
        assertEquals(30000, player.getDuration());
    }
}
