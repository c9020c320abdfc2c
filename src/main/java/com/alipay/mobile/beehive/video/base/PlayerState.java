package com.alipay.mobile.beehive.video.base;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Names of the player states that BasePlayerProxy records: 1 inited, 2 playing, 3 paused,
 * 4 stopped, -1 idle or error.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class PlayerState {

    /**
     * Names for logs. Any other code, including 0 before the first state, gives "unknown(n)".
     */
    public static String getStateName(int state) {
        switch (state) {
            case -1:
                return "idle";
            case 1:
                return "inited";
            case 2:
                return "playing";
            case 3:
                return "paused";
            case 4:
                return "stopped";
            default:
                return "unknown(" + state + ")";
        }
    }
}
