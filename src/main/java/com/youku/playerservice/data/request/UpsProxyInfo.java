/*
 * An empty class with no fields or methods, carrying only its class-info annotation.
 */
package com.youku.playerservice.data.request;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class UpsProxyInfo {
}
