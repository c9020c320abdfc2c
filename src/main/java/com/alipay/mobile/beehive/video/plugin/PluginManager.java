/*
 * Keeps the overlay plugins of one video player view in a map keyed by a string tag, and keeps
 * that map in step with a UIConfig. inflatePlugins creates each plugin the config turns on that is
 * still missing, removes from the map and the container each plugin the config turns off, and
 * ensures a content-security plugin exists. It then gives every plugin the current listener,
 * player view and report event. The other public methods pass playing, seeking, progress,
 * show/hide and release calls to the stored plugins.
 */
package com.alipay.mobile.beehive.video.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.GestureHandle;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.operplugins.ContentSecurityPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.CenterPlayBtnPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.CloseBtnPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.StdToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.TopToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.extend.PlaceHolderPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.BufferingHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.CenterGesturePromptPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.ErrorHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.MobileNetPromptPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.NetworkHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.SliceProgressPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.watermark.WaterMarkPlugin;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class PluginManager {
	/**
	 * Plugins keyed by tag. Both insert paths reject null, so no stored value is ever null, and
	 * each tag holds at most one plugin. HashMap order is unspecified, so the fan-out loops reach
	 * plugins in no fixed order.
	 */
	private Map<String, BaseUIPlugin> plugins = new HashMap<String, BaseUIPlugin>();
	/**
	 * Plugins receive this only in the final loop of inflatePlugins, so calling setReportEvent
	 * alone does not update plugins that already exist.
	 */
	private VideoReportEvent reportEvent;
	/**
	 * Held here so that plugins created by a later inflatePlugins call receive the same listener.
	 */
	private BeeVideoPlayerListener beeVideoPlayerListener;
	/**
	 * Set on every plugin as its player. It is also read for the duration when the standard
	 * toolbar is created.
	 */
	private BeeVideoPlayerView playerView ;
	/**
	 * Read only when the place-holder plugin is created, so it has to be set before that
	 * inflatePlugins call.
	 */
	private GestureHandle gestureHandler;

	public PluginManager(BeeVideoPlayerView beeVideoPlayerView) {
		this.playerView = beeVideoPlayerView;
	}

	public final void setGestureHandler(GestureHandle gestureHandle){
		LogUtils.logDebug("PluginManager","setGestureHandler, handler="+gestureHandle);
		gestureHandler = gestureHandle;
	}
	/**
	 * Unlike setReportEvent, this applies the listener immediately to every plugin already stored,
	 * and inflatePlugins passes it to plugins created later.
	 */
	public final void setBeeVideoPlayerListener(BeeVideoPlayerListener listener){
		beeVideoPlayerListener = listener;
		Set<String> keys = plugins.keySet();
		if (keys!=null) {
			for (String key : keys) {
				BaseUIPlugin uiPlugin = plugins.get(key);
				if (uiPlugin!=null) {
					uiPlugin.setBeeVideoPlayerListener(beeVideoPlayerListener);
				}
			}
		}
		LogUtils.logDebug("PluginManager","setBeeVideoPlayerListener, listener="+listener);
	}
	public final void setReportEvent(VideoReportEvent reportEvent){
		LogUtils.logDebug("PluginManager","setReportEvent, event="+reportEvent);
		this.reportEvent = reportEvent;
	}

	/**
	 * Can be called again with a changed config. For each tag it either keeps an existing plugin
	 * unchanged (the plugin is not rebuilt from the new config), creates a missing one, or, when
	 * the config turns the plugin off, removes it from both mainContainer and the map. uiConfig is
	 * dereferenced on every call.
	 */
	public final void inflatePlugins(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout mainContainer) {
		LogUtils.logDebug("PluginManager","inflatePlugins, uiConfig="+uiConfig+", videoConfig="+videoConfig+", container="+mainContainer);
		// For example, an empty placeHolderId together with a null default drawable takes the else
		// branch and removes any place-holder left from an earlier call.
		if (!TextUtils.isEmpty(uiConfig.placeHolderId) || (uiConfig.placeHolderDefaultDrawable!=null)) { //有placeholderID或 默认drawable
			LogUtils.logDebug("PluginManager","parseUIConfig, load place-holder view");
			if (!hasPlugin("place_holder")) {
				BaseUIPlugin uiPlugin = PlaceHolderPlugin.createPlugin(context, uiConfig, videoConfig, mainContainer);
				// The handler is attached only here, when the plugin is created. A place-holder
				// kept from an earlier call keeps the handler it received then.
				uiPlugin.setOnTouchListener(gestureHandler);
				addPluginIfMissing("place_holder", uiPlugin);
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, load place-holder view finished");
		} else {
			LogUtils.logDebug("PluginManager","parseUIConfig, remove place-holder view");
			BaseUIPlugin uiPlugin = getPlugin("place_holder");
			if (uiPlugin!=null) {
				mainContainer.removeView(uiPlugin);
				plugins.remove("place_holder");
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, remove place-holder view finished");
		}

		// Any one of these three flags brings in the same std_tool_bar plugin. The plugin is
		// removed only when all three flags are false.
		if (uiConfig.needBottomToolbar || uiConfig.showMuteBtn || uiConfig.showFullScreenBtn) {
			LogUtils.logDebug("PluginManager","parseUIConfig, load std-toolbar view");
			// The duration is read on every call but used only when the toolbar is created, so a
			// toolbar that already exists does not get the new value here.
			long totalTime = playerView.getDuration();

			if (!hasPlugin("std_tool_bar")) {
				BaseUIPlugin uiPlugin = StdToolbarPlugin.createPlugin(context, playerView, uiConfig, videoConfig, mainContainer, totalTime);
				addPluginIfMissing("std_tool_bar", uiPlugin);
			}

			LogUtils.logDebug("PluginManager","parseUIConfig, load std-toolbar view finished");
		} else {
			LogUtils.logDebug("PluginManager","parseUIConfig, remove std-toolbar view");
			BaseUIPlugin uiPlugin = getPlugin("std_tool_bar");
			if (uiPlugin!=null) {
				mainContainer.removeView(uiPlugin);
				plugins.remove("std_tool_bar");
			  
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, remove std-toolbar view finished");
		}

		if (uiConfig.needSliceProgress) {
			LogUtils.logDebug("PluginManager","parseUIConfig, load slice-progress-bar view");

			if (!hasPlugin("slice_progress_bar")) {
				BaseUIPlugin uiPlugin = SliceProgressPlugin.createPlugin(context, uiConfig, videoConfig, mainContainer);
				addPluginIfMissing("slice_progress_bar", uiPlugin);
			}

			LogUtils.logDebug("PluginManager","parseUIConfig, load slice-progress-bar view finished");
		} else {
			LogUtils.logDebug("PluginManager","parseUIConfig, remove slice-progress-bar view");
			BaseUIPlugin uiPlugin = getPlugin("slice_progress_bar");
			if (uiPlugin!=null) {
				mainContainer.removeView(uiPlugin);
				plugins.remove("slice_progress_bar");
			  
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, remove slice-progress-bar view finished");
		}

		if (uiConfig.needCenterPlayBtn) {
			LogUtils.logDebug("PluginManager","parseUIConfig, load center-play-btn view");

			if (!hasPlugin("center_play_btn")) {
				BaseUIPlugin uiPlugin = CenterPlayBtnPlugin.createView(context, playerView, uiConfig, videoConfig, mainContainer);
				addPluginIfMissing("center_play_btn", uiPlugin);
			}

			LogUtils.logDebug("PluginManager","parseUIConfig, load center-play-btn view finished");
		} else {
			LogUtils.logDebug("PluginManager","parseUIConfig, remove center-play-btn view");
			BaseUIPlugin uiPlugin = getPlugin("center_play_btn");
			if (uiPlugin!=null) {
				mainContainer.removeView(uiPlugin);
				plugins.remove("center_play_btn");
			  
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, remove center-play-btn view finished");
		}

		// The level chooses between two plugins: 1 gives network_hint, 2 or higher gives
		// network_prompt (handled further down), and 0 or below removes both. For example, at
		// level 2 this branch removes network_hint and the later branch adds network_prompt.
		if (uiConfig.mobileNetHintLevel==1) {
			LogUtils.logDebug("PluginManager","parseUIConfig, load mobile-net-hint view");

			if (!hasPlugin("network_hint")) {
				BaseUIPlugin uiPlugin = NetworkHintPlugin.createView(context, uiConfig, videoConfig, mainContainer);
				addPluginIfMissing("network_hint", uiPlugin);
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, load mobile-net-hint view finished");
		} else {
			LogUtils.logDebug("PluginManager","parseUIConfig, remove mobile-net-hint view");
			BaseUIPlugin uiPlugin = getPlugin("network_hint");
			if (uiPlugin!=null) {
				mainContainer.removeView(uiPlugin);
				plugins.remove("network_hint");
			  
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, remove mobile-net-hint view finished");
		}

		if (uiConfig.needBufferingView) {
			LogUtils.logDebug("PluginManager","parseUIConfig, load buffering view");

			if (!hasPlugin("buffering_hint")) {
				BaseUIPlugin uiPlugin = BufferingHintPlugin.createPlugin(context, uiConfig, videoConfig, mainContainer);
				addPluginIfMissing("buffering_hint", uiPlugin);
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, load buffering view finished");
		} else {
			LogUtils.logDebug("PluginManager","parseUIConfig, remove buffering view");
			BaseUIPlugin uiPlugin = getPlugin("buffering_hint");
			if (uiPlugin!=null) {
				mainContainer.removeView(uiPlugin);
				plugins.remove("buffering_hint");
			  
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, remove buffering view finished");
		}

		if (uiConfig.needGestureOper) {
			LogUtils.logDebug("PluginManager","parseUIConfig, load gesture-oper view");
			if (!hasPlugin("center_gesture_prompt")) {
				BaseUIPlugin uiPlugin = CenterGesturePromptPlugin.createPlugin(context, uiConfig, videoConfig, mainContainer);
				addPluginIfMissing("center_gesture_prompt", uiPlugin);
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, load gesture-oper view finished");
		} else {
			LogUtils.logDebug("PluginManager","parseUIConfig, remove gesture-oper view");
			BaseUIPlugin uiPlugin = getPlugin("center_gesture_prompt");
			if (uiPlugin!=null) {
				mainContainer.removeView(uiPlugin);
				plugins.remove("center_gesture_prompt");
			  
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, remove gesture-oper view finished");
		}

		if (uiConfig.needErrorHint) {
			LogUtils.logDebug("PluginManager","parseUIConfig, load error-hint view");
			if (!hasPlugin("error_hint")) {
				BaseUIPlugin uiPlugin = ErrorHintPlugin.createPlugin(context, uiConfig, videoConfig, mainContainer);
				addPluginIfMissing("error_hint", uiPlugin);
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, load error-hint view finished");
		} else {
			LogUtils.logDebug("PluginManager","parseUIConfig, remove error-hint view");
			BaseUIPlugin uiPlugin = getPlugin("error_hint");
			if (uiPlugin!=null) {
				mainContainer.removeView(uiPlugin);
				plugins.remove("error_hint");

			}
			LogUtils.logDebug("PluginManager","parseUIConfig, remove error-hint view finished");
		}

		if (uiConfig.mobileNetHintLevel>=2) {
			LogUtils.logDebug("PluginManager","parseUIConfig, load mobile-net-prompt view");
			if (!hasPlugin("network_prompt")) {
				BaseUIPlugin uiPlugin = MobileNetPromptPlugin.createPlugin(context, uiConfig, videoConfig, mainContainer);
				addPluginIfMissing("network_prompt", uiPlugin);
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, load mobile-net-prompt view finished");
		} else {
			LogUtils.logDebug("PluginManager","parseUIConfig, remove mobile-net-prompt view");
			BaseUIPlugin uiPlugin = getPlugin("network_prompt");
			if (uiPlugin!=null) {
				mainContainer.removeView(uiPlugin);
				plugins.remove("network_prompt");
			  
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, remove mobile-net-prompt view finished");
		}

		if (uiConfig.needCloseBtn) {
			LogUtils.logDebug("PluginManager","parseUIConfig, load close-btn view");
			if (!hasPlugin("close_btn")) {
				BaseUIPlugin uiPlugin = CloseBtnPlugin.createPlugin(context, uiConfig, videoConfig, mainContainer);
				addPluginIfMissing("close_btn", uiPlugin);
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, load close-btn view finished");
		} else {
			LogUtils.logDebug("PluginManager","parseUIConfig, remove close-btn view");
			BaseUIPlugin uiPlugin = getPlugin("close_btn");
			if (uiPlugin!=null) {
				mainContainer.removeView(uiPlugin);
				plugins.remove("close_btn");
			  
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, remove close-btn view finished");
		}

		if (uiConfig.needBackView) {
			LogUtils.logDebug("PluginManager","parseUIConfig, load top-back view");
			if (!hasPlugin("top_tool_bar")) {
				BaseUIPlugin uiPlugin = TopToolbarPlugin.createPlugin(context, uiConfig, videoConfig, mainContainer);
				addPluginIfMissing("top_tool_bar", uiPlugin);
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, load top-back view finished");
		} else {
			LogUtils.logDebug("PluginManager","parseUIConfig, remove top-back view");
			BaseUIPlugin uiPlugin = getPlugin("top_tool_bar");
			if (uiPlugin!=null) {
				mainContainer.removeView(uiPlugin);
				plugins.remove("top_tool_bar");
			  
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, remove top-back view finished");
		}

		if (uiConfig.needYoukuWaterMark) {
			LogUtils.logDebug("PluginManager","parseUIConfig, load youku-watermark view");
			if (!hasPlugin("water_mark_yk")) {
				BaseUIPlugin uiPlugin = WaterMarkPlugin.createPlugin(context, uiConfig, videoConfig, mainContainer);
				addPluginIfMissing("water_mark_yk", uiPlugin);
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, load youku-watermark view finished");
		} else {
			LogUtils.logDebug("PluginManager","parseUIConfig, remove youku-watermark view");
			BaseUIPlugin uiPlugin = getPlugin("water_mark_yk");
			if (uiPlugin!=null) {
				mainContainer.removeView(uiPlugin);
				plugins.remove("water_mark_yk");
			  
			}
			LogUtils.logDebug("PluginManager","parseUIConfig, remove youku-watermark view finished");
		}
		
		//add content security plugin
		if (!hasPlugin("content_security")) {
			// Added whatever the config says, and this method never removes it.
			BaseUIPlugin uiPlugin = ContentSecurityPlugin.createPlugin(context, uiConfig, videoConfig, mainContainer);
			addPluginIfMissing("content_security", uiPlugin);
			LogUtils.logDebug("PluginManager","parseUIConfig, load content-security view finished");
		}

		// Runs over kept and new plugins alike, so any setter called since the last inflatePlugins
		// reaches every plugin here. A null listener or report event is passed on unchanged.
		Set<String> keys = plugins.keySet();
		if (keys!=null) {
			for (String key : keys) {
				BaseUIPlugin uiPlugin = plugins.get(key);
				if (uiPlugin!=null) {
					uiPlugin.setBeeVideoPlayerListener(beeVideoPlayerListener);
					uiPlugin.setPlayer(playerView);
					uiPlugin.setReportEvent(reportEvent);
				}
			}
		}
	}

	/**
	 * A null or empty tag returns null without reading the map. An unknown tag also returns null.
	 */
	public final BaseUIPlugin getPlugin(String tag) {
		if (!TextUtils.isEmpty(tag)) {
			return plugins.get(tag);
		} else {
			return null;
		}
	}

	/**
	 * Does nothing for an unknown tag. autoHide is passed only when showing; hiding takes only
	 * withAnim.
	 */
	public final void showOrHideView(String viewTag, boolean isShow,
			boolean autoHide, boolean withAnim) {
		if (TextUtils.isEmpty(viewTag)) {
			return;
		}
		BaseUIPlugin uiPlugin = plugins.get(viewTag);
		if (uiPlugin!=null) {
			LogUtils.logDebug("PluginManager", "showOrHideView, tag="+viewTag+", show="+isShow+", autoHide="+autoHide+", animation="+withAnim);
			if (isShow) {
				uiPlugin.showControl(autoHide, withAnim);
			} else {
				uiPlugin.hideControl(withAnim);
			}
		}
	}

	/**
	 * Sends only the duration. The played position is fixed at 0 and the last argument at -1 for
	 * every plugin.
	 */
	public final void updateProgress(long duration) {
		// No null check is needed here because the map never holds null values.
		Set<String> keys = plugins.keySet();
		if (keys!=null) {
			for (String key : keys) {
				BaseUIPlugin uiPlugin = plugins.get(key);
				uiPlugin.updateProgress(0L, duration, -1);
			}
		}
	}

	public final void notifyPlaying(boolean isPlaying) {
		LogUtils.logDebug("PluginManager", "notifyPlaying, playing="+isPlaying);
		Set<String> keys = plugins.keySet();
		if (keys!=null) {
			for (String key : keys) {
				BaseUIPlugin uiPlugin = plugins.get(key);
				uiPlugin.setPlaying(isPlaying);
			}
		}
	}

	/**
	 * Does not check whether a seek is in progress. It always clears the seeking flag on every
	 * plugin.
	 */
	public final void notifySeeking() {
		LogUtils.logDebug("PluginManager", "notifySeeking, seeking=false");
		Set<String> keys = plugins.keySet();
		if (keys!=null) {
			for (String key : keys) {
				BaseUIPlugin uiPlugin = plugins.get(key);
				uiPlugin.setIsSeeking(false);
			}
		}
	}

	/**
	 * Calls releaseControl on each plugin but leaves every entry in the map, so later fan-out
	 * calls still reach the released plugins.
	 */
	public final void releaseAllPlugins() {
		LogUtils.logDebug("PluginManager", "releaseAllPlugins");
		Set<String> keys = plugins.keySet();
		if (keys!=null) {
			for (String key : keys) {
				BaseUIPlugin uiPlugin = plugins.get(key);
				uiPlugin.releaseControl();
			}
		}
	}

	/**
	 * Unlike addPluginIfMissing, this replaces any plugin already stored under id. A null plugin
	 * or an empty id is ignored.
	 */
	public final void addPlugin(String id, BaseUIPlugin uiPlugin) {
		if (uiPlugin==null || (TextUtils.isEmpty(id))) return;
		plugins.put(id,uiPlugin);
	}

	/**
	 * Removes only the map entry. Unlike the removal branches of inflatePlugins, it does not take
	 * the plugin's view out of any container.
	 */
	public final void removePlugin(String id) {
		if (TextUtils.isEmpty(id)) return;
		BaseUIPlugin uiPlugin = plugins.get(id);
		if (uiPlugin==null) return;
		plugins.remove(id);
	}

	/**
	 * Keeps the first plugin stored under an id, so a second call with the same id does nothing.
	 */
	private void addPluginIfMissing(String id, BaseUIPlugin uiPlugin) {
		if (hasPlugin(id)) return;
		if (TextUtils.isEmpty(id) || (uiPlugin==null)) return;
		plugins.put(id,uiPlugin);
	}

	/**
	 * Since stored values are never null, for a non-empty id this gives the same result as
	 * containsKey.
	 */
	private boolean hasPlugin(String id) {
		if (TextUtils.isEmpty(id)) return false;
		return plugins.containsKey(id) && (plugins.get(id)!=null);
	}
}
