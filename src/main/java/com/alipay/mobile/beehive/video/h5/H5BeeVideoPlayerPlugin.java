/*
 * Watches the page's physical back action and, when it fires, asks the factory to take every
 * player out of full screen. The back press is consumed only when some player actually left full
 * screen; otherwise the event passes to the default handling.
 */
package com.alipay.mobile.beehive.video.h5;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class H5BeeVideoPlayerPlugin extends H5SimplePlugin {
    private static final String TAG = "H5BeeVideoPlayerPlugin";

    @Override
    public void onPrepare(H5EventFilter filter) {
        LogUtils.logDebug(TAG, "onPrepare");
        // Without this registration interceptEvent never sees the back action.
        filter.addAction("h5PagePhysicalBack");
    }

    @Override
    public boolean interceptEvent(com.alipay.mobile.h5container.api.H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        LogUtils.logWarn(TAG, "interceptEvent, action=" + action);
        if ("h5PagePhysicalBack".equals(action)) { //物理返回，关闭全屏播放
            LogUtils.logError(TAG, "interceptEvent, CommonEvents.H5_PAGE_PHYSICAL_BACK");
            boolean result = H5BeePlayerFactory.getInstance().exitAllFullScreen();

            LogUtils.logError(TAG, "interceptEvent, CommonEvents.H5_PAGE_PHYSICAL_BACK, result=" + result);
            // Returning true consumes the back press, so the page stays while a player leaves full
            // screen.
            return result;
        }

        return super.interceptEvent(event, context);
    }
}
