/*
 * Plain holder for one stall's times, position and interval, read and cleared through two methods.
 */
package com.youku.playerservice.statistics.data;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-wallet-beevideo")
public class Impairment {

    public float startTime;
    public float endTime;
    public float position;
    public double interval = 0;

    /**
     * Float subtraction widened to double; negative if endTime precedes startTime.
     */
    public final double getDuration() {
        return endTime - startTime;
    }

    /**
     * Clears only position; startTime, endTime and interval are kept.
     */
    public final void reset() {
        position = 0f;
    }
}
