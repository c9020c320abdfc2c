/*
 * Produces still bitmaps for videos and fills image views with placeholder images through the
 * multimedia image service held in a shared field. A video id is first resolved to a CDN URL
 * through a UPS video info request, then, like a direct URL or local path, goes to an IO-thread
 * task that checks the service's bitmap cache by key and otherwise decodes the first sync frame
 * with MediaMetadataRetriever, optionally saving it back under that key. A cache key can also be
 * loaded as a custom image whose drawable is redrawn into a bitmap. Results and numeric error
 * codes reach callers through ILoadListener.
 */
package com.alipay.mobile.beehive.video.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CacheImageOptions;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.UpsVideoInfoRequest;
import com.youku.playerservice.VideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.StreamSegItem;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.concurrent.Callable;

import java.util.HashMap;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class BeeImageLoader {
    /**
     * Sent with every placeholder load request and as the business argument of loadImage.
     */
    private String businessId;
    /**
     * Looked up once in the constructor; the frame and custom-image paths read this field
     * directly, while displayPlaceHolder goes through getImageService so it retries the lookup if
     * the field is still null.
     */
    protected MultimediaImageService imageService;
    
    public BeeImageLoader(String businessId){
        this.businessId = businessId;
        getImageService();
    }
    
    /**
     * Two IO tasks are chained: this one runs the UPS lookup, and on success loadBitmapAndCache
     * queues a second IO task that extracts the frame. The cache key is the video id, not the CDN
     * URL, so a later call for the same id can hit the cache, though the UPS request still runs
     * first. Without a TaskScheduleService the listener gets -100 at once on the caller's thread.
     */
    public final void loadBitmapFromUrl(final Context context, final String videoId, final String sessionKey, final ILoadListener listener) {
        TaskScheduleService ts = MicroServiceUtil.getService(TaskScheduleService.class);
        if (ts != null) {
            ts.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(new Runnable() {
                @Override
                public final void run() {
                    loadCdnUrl(context, videoId, sessionKey, new IRequestListener(){
                        @Override
                        public final void onSuccess(String videoId, String cdnUrl) {
                            loadBitmapAndCache(cdnUrl, videoId, listener);
                        }

                        @Override
                        public final void onFailure(int code) {
                            if (listener != null) {
                                listener.onError(code, null);
                            }
                        }
                    });
                }
            });
        } else {
            if (listener != null) {
                listener.onError(-100, null);
            }
        }
    }

    /**
     * The URL doubles as the cache key, so repeated calls with the same URL or path reuse the
     * saved frame.
     */
    public final void loadBitmap(String videoUrl, ILoadListener listener) {
        loadBitmapAndCache(videoUrl, videoUrl, listener);
    }

    /**
     * Skips only the save: getVideoFrame still looks in the cache first, so a frame stored earlier
     * under this URL is still returned.
     */
    public final void loadBitmapWithoutCache(String videoUrl, ILoadListener listener) {
        realLoadBitmapFromUrlOrLocalPath(videoUrl, videoUrl, listener, false);
    }

    /**
     * Error codes: -100 when no frame could be produced, -101 when an exception escapes, -102 when
     * no scheduler is available. Except for -102, the listener is called on the IO executor
     * thread, so callers must switch to the UI thread before touching views.
     */
    private void realLoadBitmapFromUrlOrLocalPath(final String videoUrl, final String cacheKey, final ILoadListener listener, final boolean isSave4Cache) {
        LogUtils.logDebug("[VideoInfoPlugin]BeeImageLoader", "realLoadBitmapFromUrlOrLocalPath, key=" + cacheKey + ", path=" + videoUrl);
        
        TaskScheduleService ts = MicroServiceUtil.getService(TaskScheduleService.class);
        if (ts != null) {
            ts.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        Bitmap bitmap = getVideoFrame(videoUrl, cacheKey, isSave4Cache);
                        if (bitmap != null) {
                            LogUtils.logDebug("[VideoInfoPlugin]BeeImageLoader", "loadBitmapFromUrlOrLocalPath, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
                            if (listener != null) {
                                // The listener receives the video URL as key, even when the cache
                                // key differs (the video id from loadBitmapFromUrl).
                                listener.onLoaded(videoUrl, bitmap);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(-100, null);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.logException("[VideoInfoPlugin]BeeImageLoader", e);
                        if (listener != null) {
                            listener.onError(-101, e);
                        }
                    }
                }
            });
        } else {
            LogUtils.logError("[VideoInfoPlugin]BeeImageLoader", "loadBitmapFromUrlOrLocalPath failed, ts is null!");
            if (listener != null) {
                listener.onError(-102, null);
            }
        }
    }

    private void loadBitmapAndCache(String videoUrl, String cacheKey, ILoadListener listener) {
        realLoadBitmapFromUrlOrLocalPath(videoUrl, cacheKey, listener, true);
    }

    /**
     * The result comes from the custom displayer, not from onSucc, which only logs: the service
     * hands the loaded drawable to display, which redraws it into a fresh bitmap for the listener.
     * Load failures are reported through onError with the response's return code.
     */
    public final void loadFrameFromJungleId(final String cacheKey, final ILoadListener listener) {
        APDisplayer apDisplayer = new APDisplayer() {
            @Override
            public final void display(View view, Drawable drawable, String key) {
                LogUtils.logError("[VideoInfoPlugin]BeeImageLoader", "loadFrameFromJungleId, in display");
                if (drawable != null) {
                    try {
                        // Drawables without an intrinsic size report -1 here, so createBitmap
                        // throws and the catch reports -100.
                        int width = drawable.getIntrinsicWidth();
                        int height = drawable.getIntrinsicHeight();
                        LogUtils.logError("[VideoInfoPlugin]BeeImageLoader", "loadFrameFromJungleId, in display, dimension=" + width + "x" + height);
                        
                        // Any drawable that is not fully opaque gets ARGB_8888 to keep its alpha;
                        // opaque ones use the smaller RGB_565, half the bytes per pixel.
                        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        
                        Canvas canvas = new Canvas(bitmap);
                        // Bounds must match the bitmap before drawing, or the drawable paints at
                        // whatever bounds it already had.
                        drawable.setBounds(0, 0, width, height);
                        drawable.draw(canvas);
                        
                        if (bitmap != null) {
                            LogUtils.logWarn("[VideoInfoPlugin]BeeImageLoader", "loadFrameFromJungleId, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
                            if (listener != null) {
                                listener.onLoaded(cacheKey, bitmap);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(-100, null);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.logException("[VideoInfoPlugin]BeeImageLoader", e);
                        if (listener != null) {
                            listener.onError(-100, null);
                        }
                    }
                }
            }
        };

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        DisplayImageOptions displayImageOptions = builder.displayer(apDisplayer).build();

        // No view is passed, so the image is delivered only through the displayer above.
        imageService.loadCustomImage(cacheKey, null, displayImageOptions, new APImageDownLoadCallback() {
            @Override
            public final void onSucc(APImageDownloadRsp rsp) {
                LogUtils.logDebug("[VideoInfoPlugin]BeeImageLoader", "loadFrameFromJungleId, loadCustomImage, onSucc");
            }

            @Override
            public final void onProcess(String path, int progress) {
            }

            @Override
            public final void onError(APImageDownloadRsp rsp, Exception e) {
                LogUtils.logDebug("[VideoInfoPlugin]BeeImageLoader", "loadFrameFromJungleId, loadCustomImage, onError");
                if (listener != null) {
                    listener.onError(rsp.getRetmsg().getCode().value(), e);
                }
            }
        }, "beevideo");
    }

    /**
     * Placeholder loading needs the view's measured size to size the request; before layout, width
     * and height are 0, so the load is deferred to the first pre-draw pass.
     */
    public final void loadPlaceHolder(final ImageView imageView, final String placeHolderId, final Drawable defaultDrawable) {
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        if (width > 0 && height > 0) {
            LogUtils.logDebug("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, call loadPlaceHolder directly");
            displayPlaceHolder(imageView, placeHolderId, defaultDrawable);
        } else {
            LogUtils.logDebug("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, add TreeObserver");
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public final boolean onPreDraw() {
                    // Removed first so the listener fires only once; otherwise every later frame
                    // would start another load.
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);

                    LogUtils.logDebug("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, onPreDraw, call loadPlaceHolder now");
                    displayPlaceHolder(imageView, placeHolderId, defaultDrawable);
                    // Returning false cancels the current draw pass, so the view draws again after
                    // the load request has been issued.
                    return false;
                }
            });
        }
    }

    /**
     * Result of the CDN URL lookup in loadCdnUrl: the video id with its first segment URL, or a
     * numeric failure code.
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public interface IRequestListener {
        void onSuccess(String vid, String url);
        void onFailure(int code);
    }

    /**
     * Builds a player config and asks the UPS service for stream info on videoId; success means
     * the selected stream has at least one segment with a non-empty URL, and every other outcome
     * ends in onFailure, -100 for the empty cases or the request error's own code.
     */
    private void loadCdnUrl(Context context, final String videoId, final String sessionKey, final IRequestListener listener) {
        PlayVideoInfo videoInfo = new PlayVideoInfo();
        videoInfo.setVideoId(videoId);

        String versionName = getAppVersionName();
        // The user agent is five semicolon-separated fields, e.g. version "1.2.3" gives
        // "AlipayPlayerSdk;1.2.3;Android;<os release>;<device model>"; an unreadable version
        // leaves the second field empty.
        String str = "AlipayPlayerSdk" + ";" + versionName;
        str += ";Android" + ";";
        str += Build.VERSION.RELEASE + ";";
        str += Build.MODEL;
        PlayerConfig playerConfig = new PlayerConfig().setCcode("01010112").setOsVersion("1.0.0")
                .setUserAgent(str).setAppVersion(versionName).setTokenProvider(new Callable<String>() {
                    @Override
                    public final String call(String sessionId) {
                        return "";
                    }});
        // A non-empty session key replaces the value set by the first setCcode(...) call in the config
        // chain above.
        if (!TextUtils.isEmpty(sessionKey)) {
            playerConfig.setCcode(sessionKey);
        }
        UpsVideoInfoRequest upsVideoInfoRequest = new UpsVideoInfoRequest(context, playerConfig, new PlayTimeTrack());
        upsVideoInfoRequest.requestVideoInfo(videoInfo, new VideoInfoRequest.Callback(){
            @Override
            public final void onError(VideoRequestError error) {
                // A null error object produces no callback at all, so the caller's listener is
                // never told.
                if (listener != null && error != null) {
                    listener.onFailure(error.getCode());
                }
            }

            @Override
            public final void onSuccess(SdkVideoInfo sdkVideoInfo) {
                LogUtils.logDebug("[VideoInfoPlugin]BeeImageLoader", "loadBitmapFromUrlOrLocalPath, do ups onSuccess");

                if (sdkVideoInfo == null || sdkVideoInfo.getSelectedStream() == null || sdkVideoInfo.getSelectedStream().getSegments() == null || sdkVideoInfo.getSelectedStream().getSegments().size() <= 0) {
                    listener.onFailure(-100);
                    return;
                }

                // the first segment's URL is used as the CDN address
                StreamSegItem streamSegItem = sdkVideoInfo.getSelectedStream().getSegments().get(0);
                String cdnUrl = streamSegItem.getUrl();

                LogUtils.logDebug("[VideoInfoPlugin]BeeImageLoader", "loadBitmapFromUrlOrLocalPath, cdnUrl=" + cdnUrl);

                if (listener != null && !TextUtils.isEmpty(cdnUrl)) {
                    listener.onSuccess(videoId, cdnUrl);
                } else {
                    listener.onFailure(-100);
                }
            }
        });
    }

    /**
     * Cache lookup and save both use cacheKey, while videoUrl is only the decode source. Returns
     * null when decoding fails or yields no frame, which callers turn into -100.
     */
    private Bitmap getVideoFrame(String videoUrl, String cacheKey, boolean isSave4Cache) {
        APCacheBitmapReq request = new APCacheBitmapReq(cacheKey);
        Bitmap bitmap = imageService.loadCacheBitmap(request);
        if (bitmap != null) {
            LogUtils.logError("[VideoInfoPlugin]BeeImageLoader", "getVideoFrame, has cache for key=" + cacheKey);
            return bitmap;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any string starting with "http", so https too, is opened as a network source through
            // the overload that takes request headers, here an empty map; everything else is
            // treated as a local path.
            if (videoUrl.startsWith("http")){
                retriever.setDataSource(videoUrl, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoUrl);
            }
            // With time 0 and OPTION_PREVIOUS_SYNC, the retriever returns the sync frame at or
            // before the start, which is normally the video's first keyframe.
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            if (bitmap != null && isSave4Cache) {
                LogUtils.logError("[VideoInfoPlugin]BeeImageLoader", "getVideoFrame, save bitmap to cache");
                CacheImageOptions cop = new CacheImageOptions();
                // Disk caching keeps the frame across process restarts, so later calls with the
                // same key skip the network or file decode.
                cop.setCacheInDisk(true);
                imageService.saveImageCache(bitmap, cacheKey, cop, "beevideo");
            }
        } catch (IllegalArgumentException e) {
            LogUtils.logException("[VideoInfoPlugin]BeeImageLoader", e);
            return null;
        } catch (Exception e) {
            LogUtils.logException("[VideoInfoPlugin]BeeImageLoader", e);
            return null;
        } finally {
            // The retriever holds native resources and must be released on every path, including
            // the early null returns; a failing release is logged rather than allowed to hide the
            // result.
            try {
                retriever.release();
            } catch (Exception ex) {
                LogUtils.logException("[VideoInfoPlugin]BeeImageLoader", ex);
            }
        }
        return bitmap;
    }

    /**
     * Callback for every bitmap load here: onLoaded carries the key given by the loading path, and
     * onError carries a negative local code, a UPS or service error code, and an exception when
     * one was caught.
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public interface ILoadListener {
        void onLoaded(String key, Bitmap bitmap);

        void onError(int errorCode, Exception e);
    }

    /**
     * Width and height go into the request only when the view is measured; otherwise the service
     * chooses the size. The callback only logs, and the service shows defaultDrawable in the view
     * when the placeholder id cannot be loaded.
     */
    private void displayPlaceHolder(ImageView imageView, String placeHolderId, Drawable defaultDrawable) {
        LogUtils.logDebug("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, placeHolderId=" + placeHolderId);
        APImageLoadRequest request = new APImageLoadRequest();
        request.imageView = imageView;
        if (imageView != null && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            LogUtils.logDebug("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, view dimension=" + imageView.getWidth() + "x" + imageView.getHeight());
            request.width = imageView.getWidth();
            request.height = imageView.getHeight();
        }
        request.path = placeHolderId;
        request.defaultDrawable = defaultDrawable;
        request.businessId = businessId;
        request.setBizType("beehive");
        APImageDownLoadCallback callback = new APImageDownLoadCallback() {
            @Override
            public final void onSucc(APImageDownloadRsp rsp) {
                LogUtils.logDebug("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, onSucc, rsp=" + rsp);
            }

            @Override
            public final void onProcess(String from, int percentage) {
                LogUtils.logDebug("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, onProcess, i=" + percentage);
            }

            @Override
            public final void onError(APImageDownloadRsp rsp, Exception e) {
                LogUtils.logException("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, onError, rsp=" + rsp, e);
            }
        };
        request.callback = callback;
        getImageService().loadImage(request, businessId);
    }

    /**
     * Resolved lazily from the launcher's micro-application context and kept in the field; while
     * the lookup returns null, each call tries again.
     */
    private MultimediaImageService getImageService() {
        if (imageService == null) {
            imageService = (MultimediaImageService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .getExtServiceByInterface(MultimediaImageService.class.getName());
        }
        return imageService;
    }
    
    /**
     * Returns the host application's versionName, or an empty string if the package info cannot be
     * read, so the config and user agent built from it always get a non-null string.
     */
    private static String getAppVersionName() {
        String version = "";
        try {
            Application context = LauncherApplicationAgent.getInstance().getApplicationContext();
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "";
        }
        return version;
    }
}
