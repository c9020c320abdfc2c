package com.galdarix.iservice.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.iservice.R;
import com.galdarix.iservice.application.HsicsApplication;

public class ShowToast {
    private static Toast toast;

    /**
     * Reuses one toast so rapid calls replace the text instead of queueing. A null obj shows
     * nothing.
     */
    @SuppressLint("ShowToast")
    public static void show(Object obj) {
        if (obj == null) {
            return;
        }

        if (toast == null) {
            // Built on the application context, so it is not tied to any single activity.
            toast = Toast.makeText(HsicsApplication.getInstance(), obj.toString(), Toast.LENGTH_LONG);
        } else {
            toast.setText(obj.toString());
        }
        toast.show();
        VdsAgent.showToast(toast);
    }

    public static void showImageToast(Context context , String msg ,int type){
        // Replaces the shared toast, so the next show() call updates this custom view's toast with
        // setText.
        toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast,null);
        TextView tv_toast = view.findViewById(R.id.toast_tv);
        ImageView img_toast = view.findViewById(R.id.img_toast);
        if (msg != null){
            tv_toast.setText(msg);
        }
        img_toast.setImageResource(type);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER,0,0);
        // Zero is Toast.LENGTH_SHORT.
        toast.setDuration(0);
        toast.show();
        VdsAgent.showToast(toast);
    }

    //显示带icon的toast
    public static void showToastWithImageAndText(Context context, CharSequence text, int imageResId, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
        }
        toast.setGravity(Gravity.CENTER,0,0);
        // Casts the default toast view to LinearLayout, and each call adds another icon at
        // position 0 on a reused toast.
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageCodeProject = new ImageView(context);
        imageCodeProject.setImageResource(imageResId);
        toastView.addView(imageCodeProject, 0);
        toast.show();
        VdsAgent.showToast(toast);
    }


}
