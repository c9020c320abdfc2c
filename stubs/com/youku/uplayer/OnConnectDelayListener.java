package com.youku.uplayer;

/** Stand-in for the native player SDK's callback interface (the device player is not rebuilt). */
public interface OnConnectDelayListener {
    void onVideoConnectDelay(int delay);
    void onAdConnectDelay(int delay);
}
