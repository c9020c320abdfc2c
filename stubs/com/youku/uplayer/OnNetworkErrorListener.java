package com.youku.uplayer;

/** Stand-in for the native player SDK's callback interface (the device player is not rebuilt). */
public interface OnNetworkErrorListener {
    void onError(android.media.MediaPlayer mp, int what, int extra, int code, Object info);
}
