/*
 * Stand-in for the multimedia video renderer: android's MediaPlayer plays the params' video (a URL,
 * a path or a file:// URL) onto a TextureView, and its events are handed on to the listeners
 * below, with progress ticks while playing (none while it buffers).
 */
package com.alipay.android.phone.mobilecommon.multimedia.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoPlayParams;

public class SightVideoPlayView extends FrameLayout implements TextureView.SurfaceTextureListener {

    public interface OnCompletionListener {
        void onCompletion(Bundle bundle);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, Bundle bundle);
    }

    public interface OnPlayErrorListener {
        void onError(int code, String msg);
    }

    public interface OnPreparedListener {
        void onPrepared(Bundle bundle);
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(long position);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(Bundle bundle);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height, Bundle bundle);
    }

    private static final int DEFAULT_PROGRESS_INTERVAL = 500;

    private final TextureView textureView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoPlayParams params;
    private MediaPlayer player;
    private Surface surface;
    private boolean prepared;
    private boolean playWhenPrepared;
    private boolean buffering;
    private boolean looping;
    private boolean mute;
    private boolean centerCrop;
    private int startPosition;
    private int videoWidth;
    private int videoHeight;

    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;
    private OnPlayErrorListener errorListener;
    private OnPreparedListener preparedListener;
    private OnProgressUpdateListener progressListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                if (progressListener != null && !buffering) {
                    progressListener.onProgressUpdate(player.getCurrentPosition());
                }
                handler.postDelayed(this, params.mProgressInterval > 0 ? params.mProgressInterval : DEFAULT_PROGRESS_INTERVAL);
            }
        }
    };

    public SightVideoPlayView(Context context, VideoPlayParams params) {
        super(context);
        this.params = params;
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoParams(VideoPlayParams params) {
        this.params = params;
    }

    public void setCenterCropped() {
        centerCrop = true;
        fitVideo();
    }

    public void setAutoFitCenter(boolean fit) {
        centerCrop = !fit;
        fitVideo();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setVideoRotation(int degree) {
        textureView.setRotation(degree);
    }

    public void start() {
        start(0);
    }

    /**
     * Prepares the video and plays it from startMs; while it is prepared this plays on from there.
     */
    public void start(int startMs) {
        playWhenPrepared = true;
        if (player != null && prepared) {
            player.seekTo(startMs);
            play();
            return;
        }
        startPosition = startMs;
        if (player != null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                Bundle bundle = new Bundle();
                bundle.putLong("duration", mp.getDuration());
                if (preparedListener != null) {
                    preparedListener.onPrepared(bundle);
                }
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                }
                if (playWhenPrepared) {
                    play();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTick);
                if (completionListener != null) {
                    completionListener.onCompletion(new Bundle());
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(what, String.valueOf(extra));
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    buffering = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
                }
                return infoListener != null && infoListener.onInfo(what, new Bundle());
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(new Bundle());
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                fitVideo();
                if (videoSizeChangedListener != null) {
                    videoSizeChangedListener.onVideoSizeChanged(width, height, new Bundle());
                }
            }
        });
        try {
            // Only mVideoId and mProgressInterval are read from the params in this stub, so
            // mEnableAudio, mEnableCache, mEffect and mBizId change nothing here, while the
            // multimedia service plays with these settings.
            String source = params.mVideoId;
            player.setDataSource(source != null && source.startsWith("file://") ? source.substring(7) : source);
            player.setLooping(looping);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (final Exception e) {
            // Reported after start() returns, as a renderer's error callback comes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fail(-1, String.valueOf(e.getMessage()));
                }
            });
        }
    }

    public void resume() {
        playWhenPrepared = true;
        if (player != null && prepared) {
            play();
        } else {
            start(startPosition);
        }
    }

    public void pause() {
        playWhenPrepared = false;
        handler.removeCallbacks(progressTick);
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Stops and frees the player; the next start prepares the video again.
     */
    public void stop() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void seekTo(long position) {
        if (player != null && prepared) {
            player.seekTo((int) position);
        } else {
            startPosition = (int) position;
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (player != null) {
            player.setVolume(mute ? 0F : 1F, mute ? 0F : 1F);
        }
    }

    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    /**
     * Maps a point of this view to the video's own pixels.
     */
    public Point getTouchPoint(int x, int y) {
        if (getWidth() <= 0 || getHeight() <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return new Point(x, y);
        }
        return new Point(x * videoWidth / getWidth(), y * videoHeight / getHeight());
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnPlayErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnProgressUpateListener(OnProgressUpdateListener listener) {
        progressListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    private void play() {
        setMute(mute);
        player.start();
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    private void fail(int code, String msg) {
        stop();
        if (errorListener != null) {
            errorListener.onError(code, msg);
        }
    }

    /**
     * Fit: the whole video shows inside the view. Center crop: the video fills the view.
     */
    private void fitVideo() {
        if (videoWidth <= 0 || videoHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float videoRatio = videoWidth / (float) videoHeight;
        float viewRatio = getWidth() / (float) getHeight();
        float scale = centerCrop ? Math.max(videoRatio / viewRatio, viewRatio / videoRatio) : 1F;
        float scaleX = videoRatio > viewRatio ? 1F : videoRatio / viewRatio;
        float scaleY = videoRatio > viewRatio ? viewRatio / videoRatio : 1F;
        textureView.setScaleX(scaleX * scale);
        textureView.setScaleY(scaleY * scale);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
        fitVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        fitVideo();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
