/*
 * Stand-in for the multimedia image service's cache options.
 */
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class CacheImageOptions {
    private boolean cacheInDisk;

    public void setCacheInDisk(boolean cacheInDisk) {
        this.cacheInDisk = cacheInDisk;
    }

    public boolean isCacheInDisk() {
        return cacheInDisk;
    }
}
