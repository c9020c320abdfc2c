/*
 * Stand-in for the antui toast: a plain android Toast at the given gravity.
 */
package com.alipay.mobile.antui.basic;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class AUToast {
    public static Toast makeToast(Context context, int position, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        if (position != Gravity.NO_GRAVITY) {
            toast.setGravity(position, 0, 0);
        }
        return toast;
    }

    public static void showToastWithSuper(Activity activity, int position, CharSequence text, int duration) {
        makeToast(activity, position, text, duration).show();
    }

    /**
     * Whether toasts may show: allowed while the app's notifications are enabled.
     */
    public static int checkOp(Context context, int uid) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager == null || manager.areNotificationsEnabled() ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED;
    }
}
