/*
 * Shows a centred overlay while a gesture adjusts brightness, volume or playback position.
 * updateProgress is the entry point: it picks the display mode and switches between the dot
 * progress bar and the time-text layout, but only when the mode changes. It then writes either the
 * progress value or a position/duration string. The views are looked up in viewInflated and
 * updateProgress does nothing before that, so updates sent before inflation are dropped rather
 * than queued.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.TimeUtils;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.view.DotProgressBar;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product" , Product = ":android-phone-wallet-beevideo")
public class CenterGesturePromptPlugin extends BaseUIPlugin {
    private LinearLayout volumeBrightnessLayout;
    private LinearLayout timeProgressLayout;
    private ImageView promptIcon;
    private TextView promptText;
    private DotProgressBar progressBar;
    private TextView timeProgressText;
    /**
     * Starts at -1, which matches no real mode, so the first setShowMode call always sets up the
     * layouts.
     */
    private int showMode = -1;//当前的显示模式

    public CenterGesturePromptPlugin(Context context) {
        super(context);
    }

    public CenterGesturePromptPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterGesturePromptPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_center_gesture_prompt;
    }

    @Override
    protected void viewInflated(Context context, View permanentView) {
        volumeBrightnessLayout = (LinearLayout)permanentView.findViewById(R.id.rl_volume_brightness);
        timeProgressLayout = (LinearLayout)permanentView.findViewById(R.id.rl_time_progress);
        promptIcon = (ImageView)permanentView.findViewById(R.id.iv_prompt);
        promptText = (TextView)permanentView.findViewById(R.id.tv_prompt);
        progressBar = (DotProgressBar)permanentView.findViewById(R.id.sb_progress);
        timeProgressText = (TextView)permanentView.findViewById(R.id.tv_time_progress);
    }

    public static CenterGesturePromptPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        CenterGesturePromptPlugin plugin = new CenterGesturePromptPlugin(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container.addView(plugin, params);
        plugin.hideControl(false);
        return plugin;
    }

    /**
     * @param showMode 0-亮度调节,1-音量调节,2-快进/快退
     */
    @Override
    public void updateProgress(long progress, long duration, int showMode) {
        // The views are only assigned in viewInflated, so before that the update is discarded.
        // showMode stays untouched, so the first call after inflation still sets the layout.
        if (!mInflated) {
            return;
        }
        setShowMode(showMode);
        if (showMode < 2) {
                // Modes 0 and 1 share the dot bar, and the long progress is narrowed to int for
                // it.
                progressBar.setProgress((int)progress);
            } else {
                //显示处理
                String time = TimeUtils.formatTime(progress);
                time += "/" + TimeUtils.formatTime(duration);
                timeProgressText.setText(time);
            }
    }

    private void setShowMode(final int mode) {
        LogUtils.logDebug("CenterGesturePromptPlugin", "setShowMode, mode=" + mode);
        if (showMode == mode) {
            return; //仅仅在变化的时候，才需要设置
        }
        if (mode < 2) { //mode=0/1的显示逻辑一样
            volumeBrightnessLayout.setVisibility(View.VISIBLE);
            // Each visibility change is also reported to VdsAgent with the same value, so the two
            // calls are kept in pairs.
            VdsAgent.onSetViewVisibility(volumeBrightnessLayout, View.VISIBLE);
            timeProgressLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(timeProgressLayout, View.GONE);
            // A mode below 2 that is neither 0 nor 1, such as a negative value, shows this layout
            // but leaves the previous icon and text in place.
            if (mode == 0) {
                promptIcon.setImageResource(R.drawable.ic_video_brightness);
                promptText.setText(R.string.str_brightness);
            } else if (mode == 1) {
                promptIcon.setImageResource(R.drawable.ic_video_volume);
                promptText.setText(R.string.str_volume);
            }
        } else { //快进/快退
            // Every mode of 2 or more gets the time layout, not only 2.
            timeProgressLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(timeProgressLayout, View.VISIBLE);
            volumeBrightnessLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(volumeBrightnessLayout, View.GONE);
        }
        // Recorded last, after the views match the new mode, so the early return above skips only
        // when the screen already shows that mode.
        showMode = mode;
    }

}
