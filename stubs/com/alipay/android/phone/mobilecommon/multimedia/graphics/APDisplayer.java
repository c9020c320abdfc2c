/*
 * Stand-in for the multimedia image service's custom displayer: puts a loaded image on a view.
 */
package com.alipay.android.phone.mobilecommon.multimedia.graphics;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface APDisplayer {
    void display(View view, Drawable drawable, String key);
}
