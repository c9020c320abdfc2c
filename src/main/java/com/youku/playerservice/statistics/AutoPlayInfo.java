package com.youku.playerservice.statistics;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Auto-play details carried by a PlayVideoInfo; no field of it is read yet.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class AutoPlayInfo {
}
