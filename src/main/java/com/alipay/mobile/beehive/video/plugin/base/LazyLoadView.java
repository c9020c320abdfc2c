/*
 * A RelativeLayout whose child layout is inflated only the first time the view is made VISIBLE or
 * INVISIBLE, after which viewInflated runs. Show and hide requests go through runOnUIThread. A
 * show that comes from the user while mAutoHide is set also schedules mHideRunnable to hide the
 * view after DEFAULT_HIDE_INTERVAL. Each real change between showing and hidden is reported to the
 * IVisibleListener.
 */
package com.alipay.mobile.beehive.video.plugin.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 懒加载视图，可设置控制其显示状态
 */

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public abstract class LazyLoadView extends RelativeLayout {
    /**
     * Auto-hide delay in milliseconds, which is 3 seconds.
     */
    protected final static long DEFAULT_HIDE_INTERVAL = 3000L;
    protected Context mContext;
    /**
     * Bound to the main looper, so any runnable posted here runs on the UI thread whatever thread
     * posts it.
     */
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected volatile boolean mInflated = false;
    /**
     * Posted by scheduleShow and removed by each later show or by releaseControl.
     */
    protected Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // 隐藏
            hideControl(true);
        }
    };
    // 是否自动消失
    protected boolean mAutoHide = true;
    /**
     * Called on the UI thread only when the showing state actually flips.
     */
    protected IVisibleListener mVisibleListener;

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public interface IVisibleListener {
        void onVisibleChanged(boolean isVisible);
    }

    public void setVisibleListener(IVisibleListener listener) {
        mVisibleListener = listener;
    }

    protected abstract int getLayoutId();

    public LazyLoadView(Context context) {
        super(context);
        mContext = context;
    }

    public LazyLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LazyLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public boolean isShowing() {
        // Before the first inflation this reports false even if the view's visibility is VISIBLE.
        if (!mInflated) {
            return false;
        }
        return getVisibility() == View.VISIBLE;
    }

    public void setAutoHide(boolean autohide) {
        mAutoHide = autohide;
    }

    public boolean isAutoHide() {
        return mAutoHide;
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE does not trigger inflation, so a view that has only ever been hidden has no
        // children.
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE) {
            inflateIfNeeded();
        }

        super.setVisibility(visibility);
        // The analytics agent is told about the change after the real visibility update.
        VdsAgent.onSetViewVisibility(this, visibility);
    }

    public void show() {
        showControl(false, false);
    }

    public void hide() {
        hideControl(false);
    }

    public void showControl(boolean isFromUser, boolean autohide) {
        // Whether the view auto-hides depends only on isFromUser and the mAutoHide field.
        scheduleShow(isFromUser);
    }

    private void scheduleShow(final boolean isFromUser) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The old pending hide is cancelled first, so repeated shows restart the timer.
                // For example, user taps at 0 s and 2 s hide the view at 5 s, not at 3 s.
                mMainHandler.removeCallbacks(mHideRunnable);
                if (isFromUser && mAutoHide) {//如果是用户交互的事件才需要做自动隐藏操作
                    mMainHandler.postDelayed(mHideRunnable, DEFAULT_HIDE_INTERVAL);
                }

                // Visibility is set and the listener notified only on an actual change, so a
                // second show does not notify twice.
                if (!isShowing()) {
                    setVisibility(VISIBLE);
                    notifyVisible(true);
                }
            }
        });

    }

    public void hideControl(boolean isFromUser) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // isFromUser is not consulted here; user and automatic hides behave the same.
                if (isShowing()) {
                    setVisibility(GONE);
                    notifyVisible(false);
                }
            }
        });
    }

    public void releaseControl() {
        hideControl(false);
        // If this runs off the UI thread, the hide is only posted, while the pending auto-hide is
        // removed right away.
        mMainHandler.removeCallbacks(mHideRunnable);
    }

    protected void runOnUIThread(final Runnable runnable) {
        if (null == runnable) return;

        // On the main thread the runnable runs synchronously; otherwise it is queued and its
        // effect happens later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    protected void notifyVisible(final boolean isVisible) {
        if (mVisibleListener != null) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mVisibleListener.onVisibleChanged(isVisible);
                }
            });
        }
    }

    private void inflateIfNeeded() {
        Context context = getContext();
        // Layout inflation attaches the children to this view, and the flag is set only after
        // viewInflated returns.
        if (!mInflated && context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(getLayoutId(), this);
            viewInflated(context, this);
            mInflated = true;
        }
    }

    /**
     * Empty by default; BaseUIPlugin redeclares it as abstract so each plugin must supply it.
     */
    protected void viewInflated(Context appContext, View view) {
    }
}
