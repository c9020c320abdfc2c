package com.youku.uplayer;

/** Stand-in for the native player SDK's callback interface (the device player is not rebuilt). */
public interface OnSliceUpdateListener {
    void onVideoSliceStart(int index, int position);
    void onVideoSliceEnd(int index, int position);
}
