package com.youku.uplayer;

/** Stand-in for the native player SDK's callback interface (the device player is not rebuilt). */
public interface OnPreLoadPlayListener {
    void onReceivePlayByPreload(String url);
    void onStartLoading(Object info);
}
