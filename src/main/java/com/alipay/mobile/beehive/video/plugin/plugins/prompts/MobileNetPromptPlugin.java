/*
 * Warns that playback would use mobile data and lets the user continue anyway. setFlowRate stores
 * whether a size is known and the size in bytes. The hint text shows that size in megabytes, or
 * falls back to a message without a size. Tapping the continue button calls onPlay on the
 * operation listener, which allows mobile-network play on the player, resets its reported flag,
 * notifies the video controller, reports action_mobilenet_play and hides the prompt. Taps
 * elsewhere on the prompt are swallowed.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product" , Product = ":android-phone-wallet-beevideo")
public class MobileNetPromptPlugin extends BaseUIPlugin {

    private View continueButton;
    private TextView hintText;
    /**
     * The raw size in bytes as passed to setFlowRate, which updateHintText divides by 1024*1024.
     */
    private long flowSize = 0;
    private boolean hasFlowSize = false;

    public MobileNetPromptPlugin(Context context) {
        super(context);
    }

    public MobileNetPromptPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MobileNetPromptPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static MobileNetPromptPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        MobileNetPromptPlugin plugin = new MobileNetPromptPlugin(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container.addView(plugin, params);

        plugin.hideControl(false);
        return plugin;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_mobilenet_prompt;
    }

    @Override
    protected void viewInflated(Context context, View permanentView) {
        hintText = (TextView)permanentView.findViewById(R.id.tv_mobile_network_hint);

        continueButton = findViewById(R.id.ll_continue_play);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOperListener != null) {
                    mOperListener.onPlay();
                }
            }
        });

        // Making the whole prompt clickable keeps taps on it from reaching views underneath in the
        // container.
        permanentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Note: 屏蔽此事件
            }
        });

        bindContinueListener(this);
        // Applies any size that setFlowRate stored before inflation, when hintText was still null.
        updateHintText(flowSize);
    }

    private void bindContinueListener(final MobileNetPromptPlugin mobileNetPromptPlugin) {
        mobileNetPromptPlugin.setOperListener(new IPlayerPlugin.BaseOperListener() {

            @Override
            public void onPlay() { //继续播放
                // The flags are changed before the controller is notified, so they already hold
                // their new values during that call.
                mPlayer.mAllowPlayIn4G = true;
                mPlayer.mHasReported = false;
                mPlayer.mVideoController.notifyPlaying();
                if (mPlayerListener != null) {
                    mPlayerListener.playerToolbarAction("action_mobilenet_play", true);
                }
                // Hides with true, unlike the false used when the prompt is created.
                mobileNetPromptPlugin.hideControl(true);
            }

        });
    }

    public void setFlowRate(boolean hasFlowSize, long flowSize) {
        this.flowSize = flowSize;
        this.hasFlowSize = hasFlowSize;
        // Before inflation only the fields are stored, and viewInflated picks them up.
        if (hintText != null) {
            runOnUIThread(new Runnable(){
                @Override
                public void run() {
                    // Reads the field when the runnable runs, so if several calls are queued, each
                    // shows the latest size.
                    updateHintText(MobileNetPromptPlugin.this.flowSize);
                }
            });
        }
    }

    private void updateHintText(long flowSize) {
        // Either a missing size flag or a size of zero or less gives the text without a size.
        if (flowSize <= 0 || !hasFlowSize) { //流量信息无效
            hintText.setText(R.string.str_using_mobile_network_without_size);
        } else {
            float flowRate = flowSize / (float)(1024 * 1024); //计算流量
            // Example: 52,428 bytes is about 0.05 MB and is raised to 0.1, so the text never shows
            // 0. 5,242,880 bytes gives 5.0.
            if (flowRate < 0.1f) {
                flowRate = 0.1f;
            }
            String hint = mContext.getResources().getString(R.string.str_using_mobile_network_with_size);
            // The resource string serves as a format that receives the size as a float in
            // megabytes.
            hint = String.format(hint, flowRate);
            hintText.setText(hint);
        }
    }
}
