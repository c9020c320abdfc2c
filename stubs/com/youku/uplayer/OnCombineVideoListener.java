package com.youku.uplayer;

/** Stand-in for the native player SDK's callback interface (the device player is not rebuilt). */
public interface OnCombineVideoListener {
    void onCombineProgress(int progress);
    void onCombineVideoFinish();
    void onCombineError(int code);
}
