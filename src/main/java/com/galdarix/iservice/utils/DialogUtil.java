package com.galdarix.iservice.utils;

import android.content.Context;

import com.galdarix.iservice.widget.AutoAlertDialog;
import com.galdarix.iservice.widget.ProcessDialog;

public class DialogUtil {

    public static ProcessDialog processDialog;
    public static AutoAlertDialog autoAlertDialog;

    /**
     * Each call closes the dialog shown earlier and makes a new one in the static field.
     */
    public static void showNetDialog(Context context, String title, boolean cancel) {
        dissmissNetDialog();
        processDialog = new ProcessDialog(context);
        processDialog.setTitle(title);
        processDialog.showDialog(cancel);

    }

    public static void dissmissNetDialog() {
        if (processDialog != null) {
            processDialog.dismiss();
        }
    }

    /**
     * Like showNetDialog, the newest dialog replaces the stored one, which is closed first.
     */
    public static void showAlertDialog(Context context, String title, String content, boolean cancelable, AutoAlertDialog.OnAutoClickListener onClickListener) {
        dissmissAlertDialog();
        autoAlertDialog = new AutoAlertDialog(context);
        autoAlertDialog.setTitle(title);
        autoAlertDialog.setContent(content);
        autoAlertDialog.setOnAutoClickListener(onClickListener);
        autoAlertDialog.showDialog(cancelable);
    }

    public static void dissmissAlertDialog() {
        if (autoAlertDialog != null) {
            autoAlertDialog.dismiss();
        }

    }
}
