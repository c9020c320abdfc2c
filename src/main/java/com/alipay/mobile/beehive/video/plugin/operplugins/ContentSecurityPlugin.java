/*
 * Player plugin that connects the video player to a content-security component loaded by
 * reflection. createPlugin stores the VideoConfig. When a player is set, and the component class,
 * the player and the config are all present, the component is built on the player's event bus and
 * an init event carrying ids from the config is posted. Play and pause changes are posted on the
 * same bus. setConfig must come before setPlayer, or the init is skipped until onPlayerSet runs
 * again.
 */
package com.alipay.mobile.beehive.video.plugin.operplugins;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容风控播放器插件，用于处理内容风控信息与播放器之间的交互
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class ContentSecurityPlugin extends BaseUIPlugin {
    private VideoConfig config;
    /**
     * Typed as Object because the class is reached only by reflection. Once it is non-null, the
     * component counts as created.
     */
    private Object contentSecCenter;

    public static ContentSecurityPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig config, FrameLayout container)
    {
        LogUtils.logDebug("ContentSecurityPlugin", "createPlugin");
        // Of the factory arguments, only the context and the VideoConfig reach the plugin.
        ContentSecurityPlugin plugin = new ContentSecurityPlugin(context);
        plugin.setConfig(config);
        return plugin;
    }

    public ContentSecurityPlugin(Context context) {
        super(context);
    }

    public ContentSecurityPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentSecurityPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onPlayerSet() {
        LogUtils.logDebug("ContentSecurityPlugin", "onPlayerSet");
        // After a successful creation, later onPlayerSet calls, including those with a different
        // player, do nothing.
        if (null == contentSecCenter) {
            try {
                // If the component is not packaged, Class.forName throws. The catch below logs the
                // error and the plugin keeps working without it.
                Class clazz = Class.forName("com.alipay.mobile.beehive.contentsec.ContentSecCenter");
                if (null != clazz && null != mPlayer && null != config) {
                    // The component is given the player's event bus, so it receives the init and
                    // play-state events posted below.
                    contentSecCenter = clazz.getConstructor(BeeEventBus.class).newInstance(mPlayer.getEventBus());
                    Map map = new HashMap<>();
                    map.put("businessId", config.businessId);
                    map.put("appId", config.appId);
                    map.put("appVersion", config.appVersion);
                    map.put("videoId", config.videoId);
                    // The data map carries four config values under the keys businessId, appId,
                    // appVersion and videoId.
                    PlayerEvent event = new PlayerEvent("beebus://consec/do_init");
                    event.data = map;
                    mPlayer.getEventBus().post(event);
                }
            } catch (Throwable ex) {
                // If the constructor fails, contentSecCenter stays null and the next onPlayerSet
                // retries. If only the post fails, the component stays set.
                LogUtils.logException("ContentSecurityPlugin", ex);
            }
        }
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        super.setPlaying(isPlaying);

        if (null != mPlayer) {
            LogUtils.logDebug("ContentSecurityPlugin", "setPlaying, isPlaying="+isPlaying);
            // Reads the flag that super.setPlaying has just updated.
            if (mIsPlaying) {
                mPlayer.getEventBus().post(new PlayerEvent("beebus://playerinfo/player_playing"));
            } else {
                mPlayer.getEventBus().post(new PlayerEvent("beebus://playerinfo/player_paused"));
            }
        }
    }

    public void setConfig(VideoConfig config) {
        this.config = config;
    }

    @Override
    protected void viewInflated(Context appContext, View view) {

    }

    @Override
    protected int getLayoutId() {
        // Inflated lazily on the first show by LazyLoadView.
        return R.layout.layout_player_content_security;
    }

    @Override
    public void releaseControl() {
        super.releaseControl();
    }
}
