/*
 * Hosts one video TextureView and positions it so the video keeps its aspect ratio, either shown
 * whole inside the container or enlarged to cover it. During measurement the container passes its
 * own size to the texture view, which sizes itself to the largest video-shaped box that fits.
 * During layout the container centres that box and, in fill mode, enlarges it with a scale
 * animation. The mode chosen by the two public setters takes effect on the next layout pass.
 */
package com.alipay.mobile.beehive.video.base.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Base video view
 */
@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class YoukuContainerView extends FrameLayout {
    /**
     * Scale mode values: fill enlarges the video until it covers the container, contain leaves it
     * at the size that fits.
     */
    public static final String MODE_CONTAIN = "contain";
    public static final String MODE_FILL = "fill";

    private YoukuTextureView textureView ;
    private int parentWidth ;
    private int parentHeight ;
    private String scaleMode = MODE_CONTAIN ;
    private Context context ;
    /**
     * Scale last applied to the texture view, so each animation starts from it; 1 means unscaled.
     */
    private float currentScale = 1f ;

    public YoukuContainerView(@NonNull Context context) {
        super(context);
        setContext(context);
    }

    public YoukuContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public YoukuContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context){
        this.context = context;
    }

    /**
     * Only records the mode; the scale itself is applied on the next onLayout.
     */
    public void setCenterCropped(){
        LogUtils.logDebug("[YoukuVideoPlayView]YoukuContainerView", "setCenterCropped");
        scaleMode = MODE_FILL ;
    }

    public void setAutoFitCenter(){
        LogUtils.logDebug("[YoukuVideoPlayView]YoukuContainerView", "setAutoFitCenter");
        scaleMode = MODE_CONTAIN ;
    }

    /**
     * Has no effect until createTextureView has run, because there is no texture view yet to
     * receive the size.
     */
    public void setVideoSize(int w, int h){
        if(textureView != null){
            textureView.setVideoSize(w ,h);
        }
    }

    /**
     * Removes any previous child so the container holds a single texture view, the one onLayout
     * reads as child 0. The match-parent params only decide the size while no video size is known;
     * after that the texture view's onMeasure picks its own size.
     */
    public TextureView createTextureView() {
        if(getChildCount() > 0){
            removeAllViews();
        }
        textureView = new YoukuTextureView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT ,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(textureView ,params);
        return textureView;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The size is stored and passed down before super.onMeasure, because the FrameLayout pass
        // then measures the texture view, whose onMeasure reads this parent size.
        parentWidth = w ;
        parentHeight = h ;
        if(textureView != null){
            textureView.setParentSize(w, h);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(getChildCount() > 0){
            View firstChildView = getChildAt(0);
            if(firstChildView != null && firstChildView instanceof YoukuTextureView){
                YoukuTextureView textureView = (YoukuTextureView) firstChildView;
                int textureWidth = textureView.getMeasuredWidth();
                int textureHeight = textureView.getMeasuredHeight() ;

                // Centres the child in the container's own coordinates.
                int l = (getMeasuredWidth() - textureWidth) / 2 ;
                int t = (getMeasuredHeight() - textureHeight) / 2 ;
                textureView.layout(l ,t ,l + textureWidth ,t + textureHeight);

                // In contain mode a scale left from fill mode is taken back to 1.
                if(MODE_FILL.equalsIgnoreCase(scaleMode) || currentScale != 1.0f) {
                    float focusimageScale;
                    float ratioDiff = Math.abs(parentHeight * textureWidth - parentWidth * textureHeight);
                    // Aspect ratios whose cross products differ by at most 1% of parentHeight
                    // times textureHeight count as equal, so the texture already fills the
                    // container and no enlargement is needed.
                    if (MODE_FILL.equalsIgnoreCase(scaleMode) && ratioDiff > parentHeight * 0.01f * textureHeight) {// 比例不相同
                        // Example: a 1080x1920 container and a 1080x606 texture give 2073600,
                        // which is not below 654480, so the scale is 1920/606, about 3.17. The
                        // height then fills the container and the width extends past it.
                        if (textureWidth * parentHeight < textureHeight * parentWidth) {// 画面较窄,水平方向填充
                            focusimageScale = (float) parentWidth / textureWidth;
                        } else {// 画面较宽,垂直方向填充
                            focusimageScale = (float) parentHeight / textureHeight;
                        }
                        AnimatorSet animatorSet = new AnimatorSet();
                        // The 10 ms duration makes this an almost instant switch; currentScale is
                        // updated so the next change starts from this value.
                        ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(textureView, "scaleX", currentScale, focusimageScale).setDuration(10);
                        ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(textureView, "scaleY", currentScale, focusimageScale).setDuration(10);
                        animatorSet.play(animator_scaleX).with(animator_scaleY);
                        animatorSet.start();
                        currentScale = focusimageScale ;
                    } else {
                        // Covers contain mode, and fill mode with matching ratios, returning the
                        // view to scale 1.
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(textureView, "scaleX", currentScale, 1.0f).setDuration(10);
                        ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(textureView, "scaleY", currentScale, 1.0f).setDuration(10);
                        animatorSet.play(animator_scaleX).with(animator_scaleY);
                        animatorSet.start();
                        currentScale = 1.0f ;
                    }
                }
            }
        }
    }
}
