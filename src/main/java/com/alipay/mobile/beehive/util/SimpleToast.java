/*
 * Wraps AUToast to build and show toasts. The makeToast overloads resolve resource ids to text and
 * default to Gravity.NO_GRAVITY, then delegate to AUToast.makeToast. showToastWithSuper uses
 * AUToast's Activity-based toast when given an Activity and falls back to showSysToast otherwise,
 * reporting success as a boolean. checkOp passes straight through to AUToast.
 */
package com.alipay.mobile.beehive.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.alipay.mobile.antui.basic.AUToast;
import com.alipay.mobile.antui.utils.AuiLogger;
import com.growingio.android.sdk.autoburry.VdsAgent;

/*** 封装的原本 Toast 类的 Api */
@SuppressLint("ShowToast")
public class SimpleToast {

    /** Make a toast from a string resource. */
    public static Toast makeToast(Context context, int position, int resId, int duration) {
        // getText keeps any styling from the resource. A resId that does not exist makes
        // getResources throw before any toast is built.
        return makeToast(context, position, context.getResources().getText(resId), duration);
    }

    public static Toast makeToast(Context context, int resId, int duration) {
        return makeToast(context, Gravity.NO_GRAVITY, context.getResources().getText(resId), duration);
    }

    //make origin toast
    public static Toast makeToast(Context context, int position, CharSequence text, int duration) {
        return AUToast.makeToast(context, position, text, duration);
    }

    /**
     * 显示不带UI升级的吐司
     * 
     * @param context
     * @param text
     * @param showTime
     * @return
     */
    public static boolean showToastWithSuper(Context context, CharSequence text, int showTime) {
        return showToastWithSuper(context, Gravity.NO_GRAVITY, text, showTime);
    }

    public static boolean showToastWithSuper(Context context, int position, CharSequence text, int showTime) {
        // isSuccess becomes true only when neither branch throws. Callers get false instead of an
        // exception.
        boolean isSuccess = false;
        try {
            if (context instanceof Activity) {
                AUToast.showToastWithSuper((Activity) context, position, text, showTime);
            } else {
                // A context that is not an Activity, such as the application context, gets a plain
                // system toast with the same position and duration.
                AuiLogger.error("SimpleToast", "context is not Activity");
                // 找不到当前界面,就直接用系统的Toast调出弹窗
                showSysToast(context, position, text, showTime);
            }
            isSuccess = true;
        } catch (Throwable e) {
            // Log.e throws on a null message, and getMessage() may be null.
            Log.e("SimpleToast", String.valueOf(e.getMessage()));
        }
        return isSuccess;
    }

    /**
     * 显示原生Toast
     * 
     * @param context
     * @param text
     * @param showTime
     * @return
     */
    public static Toast showSysToast(Context context, int position, CharSequence text, int showTime) {
        Toast toast = SimpleToast.makeToast(context, position, text, showTime);
        toast.show();
        // After show, the same toast object is passed to VdsAgent.showToast from the GrowingIO
        // SDK.
        VdsAgent.showToast(toast);
        return toast;
    }

    /**
     * 检测toast的权限
     * 
     * @param context
     * @param uid
     * @return
     */
    public static int checkOp(Context context, int uid) {
        // Returns AUToast's permission result for the given uid unchanged.
        return AUToast.checkOp(context, uid);
    }
}
