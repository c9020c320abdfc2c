/*
 * Covers the whole player container with a placeholder image that starts playback when tapped.
 * createPlugin stores the placeholder id and drawable before the layout exists. viewInflated later
 * applies them, along with any touch listener that arrived earlier, while a touch listener set
 * after inflation goes straight to the image. Tapping the image calls onPlay on the operation
 * listener when one is set.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.extend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.utils.BeeImageLoader;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product" , Product = ":android-phone-wallet-beevideo")
public class PlaceHolderPlugin extends BaseUIPlugin {

    /**
     * Every constructor creates it with the same name argument, so it is never null when
     * viewInflated uses it.
     */
    private BeeImageLoader imageLoader;
    private ImageView placeHolderView;
    private String placeHolderId;
    private Drawable placeHolderDrawable;
    /**
     * Kept so that a listener set before inflation can still be attached to the image once the
     * image exists.
     */
    private OnTouchListener touchListener;

    public PlaceHolderPlugin(Context context) {
        super(context);
        imageLoader = new BeeImageLoader("beehive");
    }

    public PlaceHolderPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = new BeeImageLoader("beehive");
    }

    public PlaceHolderPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageLoader = new BeeImageLoader("beehive");
    }

    public static PlaceHolderPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        PlaceHolderPlugin plugin = new PlaceHolderPlugin(context);
        // Stores the id and the drawable first, and viewInflated reads them whenever it runs.
        plugin.setPlaceHolderDrawable(uiConfig.placeHolderId, uiConfig.placeHolderDefaultDrawable, videoConfig.businessId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(plugin, params);
        // The prompt plugins are added hidden, but the placeholder is shown right away.
        plugin.showControl(false, false);
        return plugin;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_place_holder;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        placeHolderView = (ImageView) findViewById(R.id.iv_place_holder);
        placeHolderView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOperListener != null) {
                    mOperListener.onPlay();
                }
            }
        });

        if (touchListener != null) {
            placeHolderView.setOnTouchListener(touchListener);
        }

        // Shows the default drawable at once. When the drawable is null this step is skipped, and
        // the loader is still called with a null drawable.
        if (placeHolderDrawable != null) {
            placeHolderView.setImageDrawable(placeHolderDrawable);
        }

        // The loader gets both the id and the default drawable, so it has the fallback image
        // alongside the id.
        imageLoader.loadPlaceHolder(placeHolderView, placeHolderId, placeHolderDrawable);
    }

    /**
     * Only stores the values and ignores businessId. Nothing is pushed to an already inflated
     * image, so after inflation this call has no visible effect by itself.
     */
    public void setPlaceHolderDrawable(String placeHolderId, Drawable placeHolderDrawable, String businessId) {
        this.placeHolderId = placeHolderId;
        this.placeHolderDrawable = placeHolderDrawable;
    }

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
        if (placeHolderView != null) {
            placeHolderView.setOnTouchListener(touchListener);
        }
    }

}
