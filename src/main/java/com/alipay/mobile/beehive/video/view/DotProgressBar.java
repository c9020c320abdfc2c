/*
 * Draws ten evenly spaced dots across the view, lighting the leftmost ones white and the rest gray
 * according to a stored percentage. setProgress clamps the value to 0..100 and asks for a redraw.
 * onDraw splits the width into ten equal cells and centres one dot in each.
 */
package com.alipay.mobile.beehive.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * A row of dots, lit from the left up to the progress (0..100).
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class DotProgressBar extends View {
    private static final int DOTS = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public DotProgressBar(Context context) {
        super(context);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) DOTS;
        float radius = Math.min(step, getHeight()) / 3F;
        // Rounds to the nearest dot: progress 45 gives 4.5, which rounds to 5 lit dots; progress 4
        // gives 0.4 and lights none, while 5 lights one.
        int lit = Math.round(progress * DOTS / 100F);
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i < lit ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(step * i + step / 2F, getHeight() / 2F, radius, paint);
        }
    }
}
