package com.youku.playerservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.Logger;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.request.OnVideoRequestListener;
import com.youku.playerservice.data.request.OnlineVideoRequest;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.UpsSwitch;

import java.util.Map;

/**
 * Fetches playback info for one PlayVideoInfo through OnlineVideoRequest and passes at most one
 * result to the caller's Callback. The request's error and ready callbacks race with an optional
 * delayed fallback task on the main thread. The shared callbackDone flag lets only the first of
 * these deliver. cancel sets a flag that both delivery methods check; the network request and the
 * delayed task still run, but their results are dropped.
 */
@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")public class UpsVideoInfoRequest implements VideoInfoRequest {
    /**
     * Set by whichever of error, ready or fallback arrives first. Any later arrival sees true and
     * discards its result.
     */
    private boolean callbackDone;
    private PlayTimeTrack timeTrack;
    private Context context;
    private PlayerConfig config;
    private Handler handler;
    private boolean subtitleEnabled;
    /**
     * Never cleared, so once cancel is called this instance delivers nothing more, even for later
     * requests.
     */
    private boolean canceled;
    private PlayVideoInfo videoInfo;
    public UpsVideoInfoRequest(Context context, PlayerConfig config, PlayTimeTrack timeTrack) {
        callbackDone = false;
        // Bound to the main looper, so the local-info fallback below runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        subtitleEnabled = false;
        this.context = context;
        this.timeTrack = timeTrack;
        this.config = config;
    }

    private boolean isCanceled(){
        return canceled;
    }

    @Override
    public final void requestVideoInfo(final PlayVideoInfo playInfo, final Callback callback) {

        // Stored in a field because the fallback task reads its title when it fires two seconds
        // later. A second call within that delay therefore changes the title the pending fallback
        // uses.
        videoInfo = playInfo;
        OnlineVideoRequest request = new OnlineVideoRequest(context, config, timeTrack);
        // The subtitle flag is always false here.
        request.setSubtitleEnabled(subtitleEnabled);

        SdkVideoInfo videoinfo = new SdkVideoInfo(playInfo);
        // The v2 switch applies only when a context exists, because updateCompress takes the
        // context as its argument.
        if(context != null && UpsSwitch.isUseUpsV2()){
            Logger.d("UpsVideoInfoRequest","use ups v2");
            videoinfo.useUpsV2();
            videoinfo.setCompress(UpsSwitch.updateCompress(context));
        }

        videoinfo.resetPlayed();
        // Reset on each call so that this request's first result can be delivered.
        callbackDone = false;
        Map<String, String> extraParams = playInfo.extraParams;
        // Extra parameters are sent only for non-live playback.
        if(!playInfo.live) {
            request.setExtraParams(extraParams);
        }

        request.getVideoUrl(videoinfo, "normal_load", new OnVideoRequestListener() {

            @Override
            public void onVideoRequestError(VideoRequestError error) {
                if(!callbackDone) {
                    callbackDone = true;
                    deliverError(error, callback);
                }
            }
            @Override
            public void onVideoInfoReady(SdkVideoInfo videoInfo) {
                if(!callbackDone) {
                    callbackDone = true;
                    deliverVideoInfo(videoInfo, callback);
                }
            }
        });

        //若2秒内请求仍未回调，直接用本地播放信息回调
        if (playInfo.isLocalFallback()) {
            // Runs on the main thread after 2000 ms. If neither request callback has arrived by
            // then, it builds an SdkVideoInfo from the local playInfo and delivers it as a
            // success.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!callbackDone) {
                        callbackDone = true;
                        SdkVideoInfo video = new SdkVideoInfo(playInfo);
                        video.setVideoTitle(videoInfo.getTitle());
                        deliverVideoInfo(video, callback);
                    }
                }
            }, 2000);
        }
    }

    @Override
    public final void cancel() {
        canceled = true;
    }

    /**
     * Public, unlike deliverError. It drops the result when cancel has already been called.
     */
    public final void deliverVideoInfo(SdkVideoInfo video, Callback callback){
        if(!isCanceled()) {
            callback.onSuccess(video);
        }
    }

    /**
     * The failure is logged before the cancel check, so it still appears in logs for a canceled
     * request.
     */
    protected final void deliverError(VideoRequestError error, Callback callback) {
        Logger.e("UpsVideoInfoRequest", "OnlineVideoRequest 播放信息获取失败");
        if(isCanceled()) {
            Logger.d("UpsVideoInfoRequest", "playRequest isCanceled, return ");
            return;
        }
        callback.onError(error);
    }
}
