/*
 * Stand-in for the antui progress bar: a plain android ProgressBar (a spinner).
 */
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AUProgressBar extends ProgressBar {
    public AUProgressBar(Context context) {
        super(context);
    }

    public AUProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
