/*
 * Callback that receives an event together with the topic it was posted under.
 */
package com.alipay.mobile.beehive.eventbus;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public interface IEventSubscriber {
    void onEvent(String topic, Object event);
}
