/*
 * Wraps a Dialog around the loading layout. setTitle fills in the title view, makes it visible and
 * returns this, so a call can chain into showDialog.
 */
package com.galdarix.iservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galdarix.iservice.R;

/**
 * A small loading dialog with an optional title.
 */
public class ProcessDialog {
    private final Dialog dialog;
    private final TextView title;

    public ProcessDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null);
        title = view.findViewById(R.id.tv_process_title);
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
    }

    public ProcessDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public void showDialog(boolean cancelable) {
        dialog.setCancelable(cancelable);
        // Touches outside never close this dialog, whatever cancelable says; cancelable only
        // decides whether the back key can close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismiss() {
        // Skipping the call when the dialog is not showing means dismiss() can be called again
        // with no effect.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
