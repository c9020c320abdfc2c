/*
 * Defines the contract for fetching playback info. A caller starts a fetch with requestVideoInfo
 * and receives the outcome through Callback as either onSuccess or onError. Further delivery can
 * be stopped with cancel, and instances are obtained through Factory.
 */
package com.youku.playerservice;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;

/**
 * video info request - request video info from ups
 *
 */
@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")public interface VideoInfoRequest {
    void requestVideoInfo(PlayVideoInfo playVideoInfo, Callback callback);

    void cancel();

    @MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")public static interface Factory {

        VideoInfoRequest create();
    }

    @MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")public static interface Callback {

        void onSuccess(SdkVideoInfo info);
        void onError(VideoRequestError error);
    }
}
