package com.galdarix.iservice.utils;

import android.content.Context;

import com.galdarix.iservice.widget.AutoAlertDialog;
import com.galdarix.iservice.widget.ProcessDialog;

public class DialogUtil {

    public static ProcessDialog processDialog;
    public static AutoAlertDialog autoAlertDialog;

    /**
     * Each call makes a new dialog and overwrites the static field, so a dialog shown earlier is
     * no longer reachable from dissmissNetDialog.
     */
    public static void showNetDialog(Context context, String title, boolean cancel) {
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
     * Like showNetDialog, the newest dialog replaces the stored one; only that one can be
     * dismissed here.
     */
    public static void showAlertDialog(Context context, String title, String content, boolean mFlag, AutoAlertDialog.OnAutoClickListener onClickListener) {
        autoAlertDialog = new AutoAlertDialog(context);
        autoAlertDialog.setTitle(title);
        autoAlertDialog.setContent(content);
        autoAlertDialog.setOnAutoClickListener(onClickListener);
        autoAlertDialog.showDialog(mFlag);
    }

    public static void dissmissAlertDialog() {
        if (autoAlertDialog != null) {
            autoAlertDialog.dismiss();
        }

    }
}
