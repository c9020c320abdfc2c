package com.youku.uplayer;

/** Stand-in for the native player SDK's callback interface (the device player is not rebuilt). */
public interface OnNetworkSpeedPerMinute {
    void onSpeedUpdate(int speed);
    void onNetWorkIncome(int income);
    void onNetWorkSpeed(Object speed);
}
