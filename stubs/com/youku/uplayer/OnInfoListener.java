package com.youku.uplayer;

/** Stand-in for the native player SDK's callback interface (the device player is not rebuilt). */
public interface OnInfoListener {
    void onInfo(int what, int arg1, int arg2, Object obj, long time);
}
