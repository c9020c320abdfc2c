package com.youku.playerservice.statistics.data;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-wallet-beevideo")
public class Impairment {

    public float minValue;
    public float maxValue;
    public float accumulated;
    public double lastValue = 0;

    /**
     * Computed in float, then widened to double.
     */
    public final double getRange() {
        return maxValue - minValue;
    }

    /**
     * Clears only accumulated; minValue, maxValue and lastValue are kept.
     */
    public final void reset() {
        accumulated = 0f;
    }
}
