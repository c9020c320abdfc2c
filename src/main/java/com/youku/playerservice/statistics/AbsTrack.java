/*
 * Declares AbsTrack, an abstract class with no members.
 */
package com.youku.playerservice.statistics;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public abstract class AbsTrack {
}
