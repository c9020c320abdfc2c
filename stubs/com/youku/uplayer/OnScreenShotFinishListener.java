package com.youku.uplayer;

/** Stand-in for the native player SDK's callback interface (the device player is not rebuilt). */
public interface OnScreenShotFinishListener {
    void onScreenShotFinished();
    void onScreenShotProgress(int progress);
    void onScreenShotError(int code);
    void onPreviewChange(Object preview);
    void onPreviewEnd();
}
