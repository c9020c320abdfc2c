/*
 * Provides a 60dp strip pinned to the top of the player container, with a back icon that toggles
 * the player between full screen and its smaller layout. createPlugin adds the strip hidden. Once
 * the layout is inflated, viewInflated installs an operation listener and a click handler on the
 * back icon. A tap goes through that listener, which flips the player's full-screen flag and
 * refreshes all controls.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product" , Product = ":android-phone-wallet-beevideo")
public class TopToolbarPlugin extends BaseUIPlugin {
    /**
     * Found in viewInflated, so it is null until the layout is inflated.
     */
    private AUIconView backButton;

    public TopToolbarPlugin(Context context) {
        super(context);
    }

    public TopToolbarPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopToolbarPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_top_toolbar_view;
    }

    public static TopToolbarPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        TopToolbarPlugin plugin = new TopToolbarPlugin(context);
        // The strip is full width with a fixed 60dp height, converted to pixels for the device
        // density, so it keeps the same physical size on any screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 60));
        params.gravity = Gravity.TOP;
        container.addView(plugin, params);
        plugin.hideControl(false);
        return plugin;
    }

    @Override
    protected void viewInflated(Context context, View permanentView) {
        // The click handler below reads mOperListener only at tap time, so whatever listener is in
        // place then handles the tap.
        bindBackButtonListener(this);
        backButton = (AUIconView)permanentView.findViewById(R.id.iv_top_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOperListener != null) {
                    mOperListener.onFullScreen();
                }
            }
        });
    }

    private void bindBackButtonListener(TopToolbarPlugin topToolbarPlugin) {
        topToolbarPlugin.setOperListener(new IPlayerPlugin.BaseOperListener() {

            @Override
            public void onFullScreen() { //点击回退按钮，一般用于切换全屏/半屏
                LogUtils.logDebug("TopToolbarView", "BackBtn Operation, onFullScreen");
                // Reads the current state and requests the opposite, so each tap alternates
                // between full screen and not full screen.
                boolean isFullScreen = mPlayer.mIsFullScreen;
                mPlayer.switchFullScreen(!isFullScreen);
                // Refreshes every control after the switch. The first flag is false whenever the
                // control named network_prompt is showing, and the second follows the current
                // playing state.
                mPlayer.showOrHideAll("BackBtn-onFullScreen", !mPlayer.isControlShowing("network_prompt"),
                        mPlayer.isPlaying(), true);
            }

        });
    }

}
