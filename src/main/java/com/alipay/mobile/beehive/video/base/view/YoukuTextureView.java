/*
 * Sizes a TextureView to the largest box with the video's aspect ratio that fits inside a parent
 * size supplied from outside. The video size and the parent size are both pushed in by setters
 * that request a new layout. onMeasure then computes the box from them and ignores the measure
 * specs once a video size is known.
 */
package com.alipay.mobile.beehive.video.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Base video view
 */
@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class YoukuTextureView extends TextureView {

    private int videoWidth = 0 ;
    private int videoHeight = 0 ;
    private int parentWidth = 0 ;
    private int parentHeight = 0 ;

    public YoukuTextureView(Context context) {
        super(context);
    }

    public YoukuTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YoukuTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoSize(int w ,int h){
        LogUtils.logDebug("[YoukuVideoPlayView]YoukuTextureView", "setVideoSize, size=" + w + "x" + h);
        videoWidth = w ;
        videoHeight = h ;
        requestLayout();
        if(! isInLayout()){
            requestLayout();
        }
    }

    public void setParentSize(int w ,int h){
        parentWidth = w ;
        parentHeight = h ;
        // A new layout is not requested while a layout pass is running.
        if(! isInLayout()) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no video size yet, the view takes whatever size the measure specs give it.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        int videoW = videoWidth ;
        int videoH = videoHeight ;
        if (videoW > 0 && videoH > 0) {
            width = parentWidth ;
            height = parentHeight ;
            // Comparing cross products compares aspect ratios without division; a difference
            // within 1% keeps the full parent size.
            int crossWidth = videoW * height ;
            int crossHeight = width * videoH ;
            if(Math.abs(crossWidth - crossHeight) > height * 0.01f * videoH) {
                if (crossWidth < crossHeight) {
                    // Example: with parent 1080x1920 and video 1920x1080, crossWidth 3686400
                    // exceeds crossHeight 1166400, so height becomes 1166400/1920 = 607 and the
                    // even rounding below turns it into 606, while width stays 1080.
                    width = crossWidth / videoH;
                } else if (crossWidth > crossHeight) {
                    height = crossHeight / videoW;
                }

                // Odd dimensions are rounded down to even, but only on the path where the ratios
                // differed.
                if( width % 2 == 1 ){
                    width -=1 ;
                }
                if( height % 2 == 1 ){
                    height -=1 ;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

}
