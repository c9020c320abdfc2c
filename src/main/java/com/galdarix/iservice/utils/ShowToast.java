/*
 * Shows toasts in two ways. show reuses one application-context toast and only swaps its text,
 * while the image helpers inflate layout_toast into a fresh centered toast on each call.
 */
package com.galdarix.iservice.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.iservice.R;
import com.galdarix.iservice.application.HsicsApplication;

public class ShowToast {
    /**
     * Created once from the application instance, so it lives for the whole process.
     */
    private static Toast toast;

    @SuppressLint("ShowToast")
    public static void show(Object obj) {
        // Null is ignored; any other object shows its toString, e.g. the Integer 5 shows 5.
        if (obj == null) {
            return;
        }

        // The first call fixes LENGTH_LONG. Later calls set text on the same toast, so a second
        // message replaces the first instead of queuing behind it.
        if (toast == null) {
            toast = Toast.makeText(HsicsApplication.getInstance(), obj.toString(), Toast.LENGTH_LONG);
        } else {
            toast.setText(obj.toString());
        }
        toast.show();
        VdsAgent.showToast(toast);
    }

    public static void showImageToast(Context context , String msg ,int imageResId){
        // Its own toast: the shared one stays a makeText toast for show()'s setText, and holds no
        // activity.
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast,null);
        TextView tv_toast = view.findViewById(R.id.toast_tv);
        ImageView img_toast = view.findViewById(R.id.img_toast);
        // A null msg leaves whatever text the layout defines.
        if (msg != null){
            tv_toast.setText(msg);
        }
        img_toast.setImageResource(imageResId);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    //显示带icon的toast
    public static void showToastWithImageAndText(Context context, CharSequence text, int imageResId, int duration) {
        // A new toast with its own icon-and-text view each call; makeText's view is null on newer
        // platforms.
        Toast toast = new Toast(context);
        View toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        ((TextView) toastView.findViewById(R.id.toast_tv)).setText(text);
        toast.setView(toastView);
        // duration goes straight to the toast, so callers pass Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER,0,0);
        ImageView imageView = toastView.findViewById(R.id.img_toast);
        imageView.setImageResource(imageResId);
        toast.show();
        VdsAgent.showToast(toast);
    }


}
