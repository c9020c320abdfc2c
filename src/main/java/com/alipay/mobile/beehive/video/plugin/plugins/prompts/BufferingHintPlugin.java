/*
 * Adds a centred, content-sized buffering indicator to the player container and starts it hidden.
 * All its visuals come from the inflated layout. viewInflated binds nothing and the class keeps no
 * state, so showing and hiding are left entirely to the inherited control methods.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product" , Product = ":android-phone-wallet-beevideo")
public class BufferingHintPlugin extends BaseUIPlugin {

    public BufferingHintPlugin(Context context) {
        super(context);
    }

    public BufferingHintPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BufferingHintPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_buffering_view;
    }

    @Override
    protected void viewInflated(Context context, View permanentView) {
    }

    public static BufferingHintPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        BufferingHintPlugin plugin = new BufferingHintPlugin(context);
        // Wrap-content size with centre gravity keeps the indicator in the middle of the container
        // at its natural size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container.addView(plugin, params);
        plugin.hideControl(false);
        return plugin;
    }

}
