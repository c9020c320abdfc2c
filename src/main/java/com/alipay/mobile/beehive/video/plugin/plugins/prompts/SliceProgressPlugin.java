/*
 * Shows playback progress as a percentage on a ProgressBar from its own layout, added full width
 * along the bottom of a player container. Both updateProgress overloads end in one path. That path
 * skips work until the layout is inflated and while the duration is unknown, then sets the bar
 * inside runOnUIThread.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * A thin progress line along the bottom of the player, without controls.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class SliceProgressPlugin extends BaseUIPlugin {
    private ProgressBar progressBar;

    public SliceProgressPlugin(Context context) {
        super(context);
    }

    public SliceProgressPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliceProgressPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_slice_progress;
    }

    @Override
    protected void viewInflated(Context context, View permanentView) {
        // Until this runs progressBar is null; updateProgress returns early while mInflated is
        // false, so such calls are dropped.
        progressBar = (ProgressBar) permanentView.findViewById(R.id.pb_slice_progress);
    }

    /**
     * Spans the bottom edge and starts hidden.
     */
    public static SliceProgressPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        // Each call builds a new plugin and adds another view to the container.
        SliceProgressPlugin plugin = new SliceProgressPlugin(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        container.addView(plugin, params);
        plugin.hideControl(false);
        return plugin;
    }

    @Override
    public void updateProgress(long playedPos, long totalDuration, int percent) {
        // Passes the played position as the buffered one too.
        updateProgress(playedPos, playedPos, totalDuration, percent);
    }

    @Override
    public void updateProgress(final long playedPos, final long bufferedPos, final long totalDuration, int percent) {
        // A duration of 0 or less would divide by zero below, so such updates are dropped and the
        // bar keeps its last value.
        if (!mInflated || totalDuration <= 0) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Negative positions count as 0. For example, 30000 of 120000 gives 30000 * 100 /
                // 120000 = 25, with the product taken in long before the cast.
                progressBar.setProgress((int) (Math.max(0, playedPos) * 100 / totalDuration));
            }
        });
    }
}
