/*
 * Stand-in for the multimedia image service's cache lookup by key.
 */
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class APCacheBitmapReq {
    public final String cacheKey;

    public APCacheBitmapReq(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
