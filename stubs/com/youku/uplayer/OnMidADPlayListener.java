package com.youku.uplayer;

/** Stand-in for the native player SDK's callback interface (the device player is not rebuilt). */
public interface OnMidADPlayListener {
    boolean onStartPlayMidAD(int index);
    boolean onEndPlayMidAD(int index);
    void onLoadingMidADStart();
}
