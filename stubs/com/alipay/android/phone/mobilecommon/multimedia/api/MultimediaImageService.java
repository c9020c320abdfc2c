/*
 * Stand-in for the multimedia image service: loading hands on to Glide; the bitmap cache is a
 * folder of PNG files under the app's cache directory, by key.
 */
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CacheImageOptions;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class MultimediaImageService extends ExternalService {
    private final Context context;

    public MultimediaImageService(Context context) {
        this.context = context;
    }

    /**
     * Shows the default drawable, then the image at the request's path, on its image view.
     */
    public void loadImage(final APImageLoadRequest request, String businessId) {
        if (request.defaultDrawable != null) {
            request.imageView.setImageDrawable(request.defaultDrawable);
        }
        Glide.with(context).asDrawable().load(request.path).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                request.imageView.setImageDrawable(resource);
                if (request.callback != null) {
                    request.callback.onSucc(new APImageDownloadRsp(APImageDownloadRsp.RetMsg.RETCODE.SUC, request.path));
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (request.callback != null) {
                    request.callback.onError(new APImageDownloadRsp(APImageDownloadRsp.RetMsg.RETCODE.DOWNLOAD_FAILED, request.path), null);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Loads key (a cache key, path or URL) and hands the image to the options' displayer.
     */
    public void loadCustomImage(final String key, final View view, final DisplayImageOptions options,
                                final APImageDownLoadCallback callback, String businessId) {
        Bitmap cached = loadCacheBitmap(new APCacheBitmapReq(key));
        if (cached != null) {
            options.getDisplayer().display(view, new BitmapDrawable(context.getResources(), cached), key);
            callback.onSucc(new APImageDownloadRsp(APImageDownloadRsp.RetMsg.RETCODE.SUC, key));
            return;
        }
        Glide.with(context).asDrawable().load(key).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                options.getDisplayer().display(view, resource, key);
                callback.onSucc(new APImageDownloadRsp(APImageDownloadRsp.RetMsg.RETCODE.SUC, key));
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.onError(new APImageDownloadRsp(APImageDownloadRsp.RetMsg.RETCODE.DOWNLOAD_FAILED, key), null);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public Bitmap loadCacheBitmap(APCacheBitmapReq request) {
        File file = cacheFile(request.cacheKey);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void saveImageCache(Bitmap bitmap, String key, CacheImageOptions options, String businessId) {
        if (!options.isCacheInDisk()) {
            return;
        }
        File file = cacheFile(key);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            file.delete();
        }
    }

    private File cacheFile(String key) {
        return new File(context.getCacheDir(), "image_cache/" + Integer.toHexString(String.valueOf(key).hashCode()) + ".png");
    }
}
