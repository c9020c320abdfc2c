/*
 * Continuation handed to each interceptor; calling proceed passes control to the next step.
 */
package com.youku.playerservice;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public interface Chain<T> {

    void proceed();
}
