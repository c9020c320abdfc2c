package com.alipay.mobile.beehive.video.utils;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Holds the player state (see PlayerState); starts at 0, before any state.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class PlayerStateUtils {
    /**
     * volatile so getState reads without the lock; writes go through the synchronized changeState.
     */
    private volatile int state = 0;

    /**
     * @return true only when the state changes
     */
    public synchronized boolean changeState(int newState) {
        // Setting the same state again returns false, so callers can skip repeated notices.
        if (state == newState) {
            return false;
        }
        state = newState;
        return true;
    }

    public int getState() {
        return state;
    }
}
