package com.alipay.mobile.beehive.eventbus;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Thread on which a subscriber gets its events.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public enum ThreadMode {
    /**
     * Delivery on the bus's single background thread.
     */
    BACKGROUND
}
