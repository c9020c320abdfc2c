/*
 * Overlays the video area with a poster image, a central play button and a buffering spinner, all
 * inflated from one layout by initView. loadFrameFromVideo chooses one of three ways to load the
 * poster. The two bitmap paths hand their result to showBitmap, which sets it on the poster
 * through the handler. setConfig fills centerPlayEnabled, and show() checks it before revealing
 * the play button. start(), a play-button click and show() switch the spinner and the play button
 * between a buffering state and an idle state.
 */
package com.alipay.mobile.beehive.video.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alipay.mobile.antui.basic.AUProgressBar;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.utils.BeeImageLoader;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 播放器封面View
 *
 * @Description: 播放器播放区域封面View 包括poster playButton bufferingImage
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class PlayerPosterView extends RelativeLayout {
    /**
     * 封面海报
     */
    private ImageView posterView;
    /**
     * 中央播放按钮
     */
    private ImageView playView;
    /**
     * 缓冲中View
     */
    private AUProgressBar bufferingView;

    /** 图片加载工具 */
    private BeeImageLoader imageLoader = new BeeImageLoader("beehive");

    /** ui线程*/
    private Handler handler = new Handler();

    /** 中央播放按钮开关*/
    private boolean centerPlayEnabled = true;

    /** 上下文 */
    private Context context;

    /**
     * Every constructor ends in initView, so the three child views exist before any public method
     * can run.
     */
    public PlayerPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PlayerPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayerPosterView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化视图
     *
     * @param context
     */
    private void initView(Context context) {
        // The context is kept because the needUps path of loadFrameFromVideo passes it to the
        // image loader.
        this.context = context;
        // Inflating with this view as the non-null root attaches the layout's children here, which
        // is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_player_poster, this);
        posterView = (ImageView) findViewById(R.id.iv_cover_poster);
        playView = (ImageView) findViewById(R.id.iv_cover_play);
        bufferingView = (AUProgressBar) findViewById(R.id.pb_buffering);
    }

    /**
     * 从视频中取出首帧显示
     * @param videoId
     * @param ccode
     * @param needUps
     * @param isAudio
     */
    public void loadFrameFromVideo(String videoId, String ccode, boolean needUps, boolean isAudio) {
        LogUtils.logDebug("PlayerPosterView", "loadFrameFromVideo, path=" + videoId);
        if (needUps) {
            // With needUps the frame is loaded through the video-info lookup, with the ccode as its
            // session key. Errors are only logged and leave the current poster in place.
            imageLoader.loadBitmapFromUrl(context, videoId, ccode, new BeeImageLoader.ILoadListener() {
                @Override
                public void onError(int errCode, Exception e) {
                    LogUtils.logError("PlayerPosterView", "loadFrameFromVideo, code=" + errCode + ", e=" + e);
                }

                @Override
                public void onLoaded(String url, Bitmap bitmap) {
                    LogUtils.logDebug("PlayerPosterView", "loadFrameFromVideo, onSuccess, url=" + url);
                    showBitmap(bitmap);
                }
            });
        } else {
            // Audio gets no frame. If the id contains "|", everything up to and including the
            // first one is removed, so "a|b|c" becomes "b|c". The loader then writes straight into
            // posterView without going through showBitmap.
            if (isAudio) {
                if (!TextUtils.isEmpty(videoId) && videoId.contains("|")) {
                    videoId = videoId.substring(videoId.indexOf("|") + 1);
                }
                imageLoader.loadPlaceHolder(posterView, videoId, null);
            } else {
                // A plain video id is loaded as a bitmap. Errors are only logged, so the current
                // poster stays.
                imageLoader.loadBitmap(videoId, new BeeImageLoader.ILoadListener() {
                    @Override
                    public void onError(int errCode, Exception e) {
                        LogUtils.logError("PlayerPosterView", "loadFrameFromVideo, code=" + errCode + ", e=" + e);
                    }

                    @Override
                    public void onLoaded(String url, Bitmap bitmap) {
                        LogUtils.logDebug("PlayerPosterView", "loadFrameFromVideo, onSuccess, url=" + url);
                        showBitmap(bitmap);
                    }
                });
            }
        }
    }

    /**
     * 设置外部UI配置
     * @param config
     */
    public void setConfig(UIConfig config) {
        // A null config keeps the current flag, which starts as true.
        if (config != null) {
            centerPlayEnabled = config.needCenterPlayBtn;
        }
        // This only hides the button. Turning the flag back on does not show it here; that happens
        // on the next show().
        if (!centerPlayEnabled) {
            playView.setVisibility(View.GONE);
        }
    }

    /**
     * Null or recycled bitmaps are dropped without a log. The no-argument Handler is bound to the
     * thread that built the view, so setImageBitmap runs on that thread whatever thread the loader
     * calls back on.
     */
    private void showBitmap(final Bitmap bitmap) {
        if(bitmap != null && !bitmap.isRecycled()){
            LogUtils.logDebug("PlayerPosterView", "showBitmap, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    posterView.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * 开始播放，视图切换
     */
    public void start() {
        // Switches to the buffering state. The poster itself stays visible until hide().
        bufferingView.setVisibility(View.VISIBLE);
        // Each visibility change is also reported to VdsAgent, and the same pairing repeats in
        // hide, show and the click handler.
        VdsAgent.onSetViewVisibility(bufferingView, View.VISIBLE);
        playView.setVisibility(View.GONE);
    }

    /**
     * 隐藏封面View
     */
    public void hide() {
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
    }

    /**
     * 显示封面View
     */
    public void show() {
        // Returns the view to the idle state: no spinner, and the play button only if
        // centerPlayEnabled allows it.
        bufferingView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(bufferingView, View.GONE);
        if (centerPlayEnabled) {
            playView.setVisibility(View.VISIBLE);
        }
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        if (playView != null) {
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    bufferingView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(bufferingView, View.VISIBLE);
                    playView.setVisibility(View.GONE);
                    listener.onClick(v);
                }
            });
        }
    }
}
