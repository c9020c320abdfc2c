/*
 * Keeps one player wrapper for each view key for the whole process, shared through a lazily
 * created singleton. createView and destroyView are synchronized on the factory, so checking and
 * changing the map happen as one step. A key keeps its wrapper until destroyView removes it and
 * stops it, and exitAllFullScreen walks all current wrappers.
 */
package com.alipay.mobile.beehive.video.h5;

import android.content.Context;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one player wrapper per view key.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class H5BeePlayerFactory {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile H5BeePlayerFactory instance = null;
    private ConcurrentHashMap<String, BeeVideoPlayerViewWrapper> viewMap = new ConcurrentHashMap<String, BeeVideoPlayerViewWrapper>();

    private H5BeePlayerFactory() {
    }

    /**
     * Returns the lazily created singleton.
     */
    public static H5BeePlayerFactory getInstance() {
        if (instance == null) {
            synchronized (H5BeePlayerFactory.class) {
                if (instance == null) {
                    instance = new H5BeePlayerFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the existing player for the key or creates a new one.
     */
    public synchronized final BeeVideoPlayerViewWrapper createView(Context context, String key, String bid, BeeVideoPlayerViewWrapper.IEventListener listener) {
        LogUtils.logDebug("H5BeePlayerFactory", "createView start, viewId=" + key + ", size="+ viewMap.size());
        // For an existing key the context, bid and listener arguments are ignored.
        if (viewMap.containsKey(key)) {
            LogUtils.logDebug("H5BeePlayerFactory", "createView finished, already exist, viewId=" + key);
            return viewMap.get(key);
        }
        BeeVideoPlayerViewWrapper playerWrapper = new BeeVideoPlayerViewWrapper(context, bid);
        playerWrapper.setEventListener(listener);
        viewMap.put(key, playerWrapper);
        LogUtils.logDebug("H5BeePlayerFactory", "createView finished, viewId=" + key + ", size="+ viewMap.size());
        return playerWrapper;
    }

    /**
     * 停止播放并销毁
     */
    public synchronized final void destroyView(String key) {
        LogUtils.logDebug("H5BeePlayerFactory-ReleaseCall", "destroyView start, key=" + key + ", size="+ viewMap.size());
        if (viewMap.containsKey(key)) {
            BeeVideoPlayerViewWrapper wrapper = viewMap.get(key);
            // Removed before destroyPlay, so a later createView for the key builds a new wrapper.
            viewMap.remove(key);
            if (wrapper != null) {
                wrapper.destroyPlay();
            }
        }
        LogUtils.logDebug("H5BeePlayerFactory-ReleaseCall", "destroyView finished, key=" + key + ", size="+ viewMap.size());
    }

    /**
     * 退出全屏
     */
    public final boolean exitAllFullScreen() {
        // True if at least one player was in full screen; the loop does not stop at the first
        // match, so every full-screen player exits.
        boolean result = false;
        Set<String> keySet = viewMap.keySet();
        for (String key : keySet) {
            BeeVideoPlayerViewWrapper playerView = viewMap.get(key);
            if (playerView.isFullScreen()) {
                LogUtils.logDebug("H5BeePlayerFactory", "player, key=" + key + " is fullscreen");
                playerView.exitFullScreen();
                result = true;
            }
        }
        return result;
    }
}
