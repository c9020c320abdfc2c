/*
 * Implements the player library's statistics callback with empty bodies, so ad and video
 * connection delays, CDN switches, CPU usage, dropped frames, errors, info events, preload and
 * loading notices, and stream index or address updates are all received and then discarded.
 * Because the class is not final, a subclass can override only the callbacks it needs and inherit
 * empty handling for the rest.
 */
package com.alipay.mobile.beehive.video.listeners;

import android.media.MediaPlayer;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.PlayStatisticListener;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class DefaultStatisticListener implements PlayStatisticListener {
	@Override
	public void onAd302Delay(final int delay) {
	}

	@Override
	public void onAdConnectDelay(final int delay) {
	}

	@Override
	public void onCdnSwitch() {
	}

	@Override
	public void onCpuUsage(final int usage) {
	}

	@Override
	public void onDropVideoFrames(final int count) {
	}

	@Override
	public void onError(final MediaPlayer player, final int what, final int extra, final int code, final Object info) {
	}

	@Override
	public void onInfo(final int what, final int extra, final int code, final Object info, final long value) {
	}

	@Override
	public void onIsInitial(final int initial) {
	}

	@Override
	public void onReceivePlayByPreload(final String url) {
	}

	@Override
	public void onStartLoading(final Object info) {
	}

	@Override
	public void onVideo302Delay(final int delay) {
	}

	@Override
	public void onVideoConnectDelay(final int delay) {
	}

	@Override
	public void onVideoCurrentIndexUpdate(final int index) {
	}

	@Override
	public void onVideoIndexUpdate(final int index, final int count) {
	}

	@Override
	public void onVideoRealIpUpdate(final int ip, final int port) {
	}
}
