/*
 * Turns raw touch events on a view into click and single-axis scroll callbacks for a gesture
 * listener. Each ACTION_DOWN resets the gesture, and a move past a slop scaled to the view size
 * marks it as a drag. The first such move locks the axis to horizontal (1) or vertical (-1) until
 * the next down. ACTION_UP then reports either a click or a scroll end, and downX/downY carry the
 * previous event's position from one call to the next.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 统一手势处理的能力, 主要有:
 *  1. 确定是左右滑动或上下滑动, 一旦确定了不会改变
 *  2. 计算滑动距离长度
 *
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class GestureHandle implements View.OnTouchListener{

    /**
     * 上一次触摸事件的坐标
     */
    private int downX;
    private int downY;

    /**
     * 防止touch事件检测到移动, 但实际上又没有移动
     */
    private boolean hasMoved = false;



    /**
     * 手势方向, 一旦识别后, 该值不可变更, 1表示水平方向, -1表示垂直方向
     */
    private int direction = 0;

    /**
     * 与direction对应的, 滑动距离
     */
    private int delta = 0;

    /**
     * 手势开始时的坐标
     */
    private Point startPoint = new Point(0, 0);

    /**
     * 当前触摸位置点
     */
    private Point currentPoint = new Point(0, 0);

    /**
     * 为true时丢弃所有触摸事件
     */
    private boolean discarded = false;

    /**
     * 手势监听者
     */
    private IPlayerPlugin.IGestureListener listener;

    /**
     * @param listener 手势监听者
     */
    public GestureHandle(IPlayerPlugin.IGestureListener listener){
        // The listener may be null; every callback below is guarded, so a null listener still
        // tracks state but reports nothing.
        this.listener = listener;
    }

    /**
     * 核心处理方法, 处理手势事件
     * @param view 触发手势的VIEW
     * @param event 手势事件
     * @return 是否拦截手势事件, ACTION_MOVE时返回false, 其余返回true
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        LogUtils.logDebug("GestureHandle", "onTouch, event=" + event);

        boolean ret = true;

        // While set, every event is reported as handled and no gesture state is touched, including
        // the downX/downY update at the end.
        if(discarded){
            LogUtils.logDebug("GestureHandle", "onTouch, discarded");
            return true;
        }

        // Masking drops the pointer index, so extra fingers land in the POINTER cases, which only
        // log; getX/getY always read the first pointer.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.logDebug("GestureHandle", "onTouch, ACTION_DOWN");
                downX = (int) event.getX();
                downY = (int) event.getY();
                // startPoint is the gesture origin: moves never change it, and it is handed
                // unchanged to every onScroll call.
                startPoint.x = downX;
                startPoint.y = downY;
                hasMoved = false;
                direction = 0;
                delta = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                LogUtils.logDebug("GestureHandle", "onTouch, ACTION_POINTER_DOWN");
                break;

            case MotionEvent.ACTION_MOVE:
                LogUtils.logDebug("GestureHandle", "onTouch, ACTION_MOVE");
                    int x = (int) event.getX() - startPoint.x;
                    int y = (int) event.getY() - startPoint.y;

                    // 为了过滤一些微小没用的移动
                    int touchSlopX = view.getWidth() / 150;
                    int touchSlopY = view.getHeight() / 100;
                    LogUtils.logDebug("GestureHandle", "disX=" + x + ", disY=" + y + ", touchSlopX=" + touchSlopX + ", touchSlopY=" + touchSlopY);

                    // Slop is measured from the gesture start, not the last event. For a 1080x1920
                    // view the thresholds are 7 and 19 px, so a total drift of 8 px sideways marks
                    // the gesture as moved. hasMoved then stays true until the next ACTION_DOWN,
                    // even if the finger returns.
                    if (Math.abs(x) > touchSlopX || Math.abs(y) > touchSlopY) {
                        hasMoved = true;
                    }

                    if(hasMoved){
                        // These values are the distance from the previous event, because downX and
                        // downY are overwritten at the end of every call, so x and y passed to
                        // onScroll are per-event steps.
                        x = (int) event.getX() - downX;
                        y = (int) event.getY() - downY;
                        LogUtils.logDebug("GestureHandle", "disX=" + x + ", disY=" + y);
                        // 决定展示左右滑动还是上下滑动
                        if (direction == 0) {
                            // The first qualifying move fixes the axis, from the movement since the
                            // gesture start, until the next ACTION_DOWN; a tie goes to horizontal.
                            direction = Math.abs(event.getX() - startPoint.x) >= Math.abs(event.getY() - startPoint.y) ? 1 : -1;
                            if(listener != null){
                                listener.onScrollStart(direction);
                            }
                        }

                        // delta is the per-event step along the locked axis. It is taken before
                        // the small-step filter below, so delta can be 2 while the x passed next
                        // to it is 0.
                        if (direction == 1) {
                            delta = x;
                        } else {
                            delta = y;
                        }

                        if (listener != null) {
                            currentPoint.x = (int) event.getX();
                            currentPoint.y = (int) event.getY();

                            // 为了过滤一些微小没用的移动
                            x = Math.abs(x) < 3 ? 0 : x;
                            y = Math.abs(y) < 2 ? 0 : y;

                            // Steps under 3 px horizontally or 2 px vertically are zeroed in x and
                            // y only. For example, a step of (2, 5) reaches onScroll as x=0, y=5
                            // with a horizontal delta of 2.
                            listener.onScroll(direction, delta, startPoint, x, y);
                        }
                    }
                    // Only ACTION_MOVE reports the event as not consumed; every other event that
                    // reaches the switch returns true.
                    ret = false;
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.logDebug("GestureHandle", "onTouch, ACTION_UP");
                // The click point is in view-local coordinates, although the log prints raw screen
                // coordinates.
                if(!hasMoved){
                    LogUtils.logInfo("GestureHandle", "postClickedEvent, (" + event.getRawX() +
                            ", " + event.getRawY() + ")");
                    if(listener != null){
                        listener.onClicked(new Point((int)event.getX(), (int)event.getY()));
                    }
                }else{
                    if(listener != null){
                        listener.onScrollEnd();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A drag taken away mid-gesture, e.g. by a parent, still ends.
                if (hasMoved && listener != null) {
                    listener.onScrollEnd();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                LogUtils.logDebug("GestureHandle", "onTouch, ACTION_POINTER_UP");
                break;
            default:
                break;
        }
        // This runs for every non-discarded event, so right after ACTION_DOWN the first move's
        // step equals its distance from startPoint.
        downX = (int) event.getX();
        downY = (int) event.getY();

        return ret;
    }
}
