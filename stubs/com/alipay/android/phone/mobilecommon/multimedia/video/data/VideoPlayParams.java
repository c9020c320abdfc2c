/*
 * Stand-in for the multimedia video service's play parameters.
 */
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

public class VideoPlayParams {
    public static final int TYPE_URL = 0;
    public static final int TYPE_LAZY = 1;

    public int mType = TYPE_URL;
    /** A URL, a local path (or file:// URL) of the video. */
    public String mVideoId;
    public String mBizId;
    public boolean mEnableAudio = true;
    public boolean mEnableCache = true;
    public int mEffect;
    /** Progress callback interval in ms; 0 means the default. */
    public int mProgressInterval;
}
