/*
 * Stand-in for the multimedia image service's request: load path into imageView.
 */
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;

public class APImageLoadRequest {
    public ImageView imageView;
    public int width;
    public int height;
    public String path;
    public Drawable defaultDrawable;
    public String businessId;
    public APImageDownLoadCallback callback;
    private String bizType;

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
