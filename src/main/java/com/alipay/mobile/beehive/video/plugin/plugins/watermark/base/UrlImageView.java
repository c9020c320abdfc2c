/*
 * An ImageView that shows a picture fetched from a URL by the framework's multimedia image
 * service. setImageUrl passes straight to loadImage, which builds a load request that carries this
 * view, the URL, a fixed business tag and a logging callback, then hands it to the service. The
 * service is looked up from the micro application context on first use and kept in a field for
 * later loads.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.watermark.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * UrlImage显示组件
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class UrlImageView extends ImageView {
    private MultimediaImageService imageService;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 加载图片
     *
     * @param url 图片地址
     */
    public void setImageUrl(final String url) {
    	loadImage(url);
    }
    
    private void loadImage(final String url){
        LogUtils.logDebug("UrlImageView", "loadImage, url=" + url);
        APImageLoadRequest loadRequest = new APImageLoadRequest();
        loadRequest.imageView = this;
        // Width and height are 0 until the view has been laid out, so a load started earlier sends
        // the request without a target size.
        if (getWidth() > 0 && getHeight() > 0) {
            loadRequest.width = getWidth();
            loadRequest.height = getHeight();
        }
        loadRequest.path = url;

        loadRequest.defaultDrawable = null;
        loadRequest.businessId = "beehive";

        loadRequest.setBizType("beehive");
        // The callback only writes log lines on success, progress and error.
        loadRequest.callback =  new APImageDownLoadCallback(){
            @Override
            public final void onSucc(APImageDownloadRsp rsp) {
                LogUtils.logDebug("UrlImageView", "loadPlaceHolder, onSucc, rsp="+rsp);
            }

            @Override
            public final void onProcess(String path, int progress) {
                LogUtils.logDebug("UrlImageView", "loadPlaceHolder, onProcess, i="+progress);
            }

            @Override
            public final void onError (APImageDownloadRsp rsp, Exception e){
                LogUtils.logException("UrlImageView", "loadPlaceHolder, onError, rsp="+rsp, e);
            }
        };

        getImageService().loadImage(loadRequest, "beehive");
    }


    /**
     * Looked up by interface name on the first call and cached in imageService; if the lookup
     * returns null, the next call looks it up again.
     */
    private MultimediaImageService getImageService() {
        if (imageService == null) {
            imageService = (MultimediaImageService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(MultimediaImageService.class.getName());
        }
        return imageService;
    }

}
