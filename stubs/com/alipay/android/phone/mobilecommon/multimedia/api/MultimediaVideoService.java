/*
 * Stand-in for the multimedia video service: local videos are plain files (a path or file:// URL);
 * a video's thumbnail is its first frame, loaded by Glide (which reads video frames) as the view's
 * background (Glide is bound to the application, not to a screen). There is no video id server: an id is usable only when it is a path or URL.
 */
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class MultimediaVideoService extends ExternalService {

    public void loadVideoThumb(final String videoId, final View view, Drawable defaultDrawable,
                               final APImageDownLoadCallback callback, String businessId) {
        Glide.with(view.getContext().getApplicationContext()).asBitmap().load(videoId).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                view.setBackground(new BitmapDrawable(view.getResources(), resource));
                if (callback != null) {
                    callback.onSucc(new APImageDownloadRsp(APImageDownloadRsp.RetMsg.RETCODE.SUC, videoId));
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onError(new APImageDownloadRsp(APImageDownloadRsp.RetMsg.RETCODE.DOWNLOAD_FAILED, videoId), null);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * True when the video is a local file that exists.
     */
    public boolean isVideoAvailable(String videoId) {
        return getVideoPathById(videoId) != null;
    }

    public String getVideoPathById(String videoId) {
        if (videoId == null) {
            return null;
        }
        File file = new File(videoId.startsWith("file://") ? videoId.substring(7) : videoId);
        return file.isFile() ? file.getPath() : null;
    }

    public String buildUrl(String videoId, Object options) {
        String path = getVideoPathById(videoId);
        return path != null ? "file://" + path : videoId;
    }
}
