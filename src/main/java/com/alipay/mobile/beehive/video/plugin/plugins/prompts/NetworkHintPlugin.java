/*
 * Places a content-sized network hint near the top of the player container, centred horizontally,
 * and leaves it hidden. The visuals come from the layout alone: viewInflated binds nothing and the
 * class keeps no fields.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product" , Product = ":android-phone-wallet-beevideo")
public class NetworkHintPlugin extends BaseUIPlugin {
    public NetworkHintPlugin(Context context) {
        super(context);
    }

    public NetworkHintPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkHintPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_network_hint;
    }

    /**
     * Named createView rather than createPlugin, unlike the other plugins here, so callers must
     * use this name.
     */
    public static NetworkHintPlugin createView(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        NetworkHintPlugin plugin = new NetworkHintPlugin(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // A 20dp top margin, converted to pixels for the screen density, keeps the hint just below
        // the container's top edge.
        params.setMargins(0, DensityUtil.dip2px(context, 20), 0, 0);
        container.addView(plugin, params);
        plugin.hideControl(false);
        return plugin;
    }

    @Override
    protected void viewInflated(Context context, View permanentView) {
    }

}
