/*
 * Bundles twelve player-engine listener interfaces into one type with no methods of its own. Any
 * object registered through Player.addStatisticListener must implement every one of them.
 * OnNetworkErrorListener is shared with PlayEventListener, so a class implementing both ends up
 * with a single network-error method serving both registrations.
 */
package com.youku.playerservice;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.uplayer.OnCdnSwitchListener;
import com.youku.uplayer.OnConnectDelayListener;
import com.youku.uplayer.OnCpuUsageListener;
import com.youku.uplayer.OnDropVideoFramesListener;
import com.youku.uplayer.OnHttp302DelayListener;
import com.youku.uplayer.OnInfoListener;
import com.youku.uplayer.OnIsInitialListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnPreLoadPlayListener;
import com.youku.uplayer.OnVideoCurrentIndexUpdateListener;
import com.youku.uplayer.OnVideoIndexUpdateListener;
import com.youku.uplayer.OnVideoRealIpUpdateListener;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public interface PlayStatisticListener extends
        OnCdnSwitchListener,
        OnConnectDelayListener,
        OnCpuUsageListener,
        OnDropVideoFramesListener,
        OnHttp302DelayListener,
        OnInfoListener,
        OnIsInitialListener,
        OnNetworkErrorListener,
        OnPreLoadPlayListener,
        OnVideoCurrentIndexUpdateListener,
        OnVideoIndexUpdateListener,
        OnVideoRealIpUpdateListener {
}
