package com.galdarix.iservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galdarix.iservice.R;

/**
 * A confirm dialog with a title, an optional message, and cancel and OK buttons. The buttons only
 * tell the listener; the listener closes the dialog.
 */
public class AutoAlertDialog {
    private final Dialog dialog;
    private final TextView title;
    private final TextView content;
    private OnAutoClickListener listener;

    public AutoAlertDialog(Context context) {
        // Inflated with no parent; the dialog's content view sets its layout.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_auto_alert, null);
        title = view.findViewById(R.id.tv_alert_title);
        content = view.findViewById(R.id.tv_alert_content);
        // The listener is read at click time, so it can be set after construction but must be set
        // before a button is pressed.
        view.findViewById(R.id.btn_alert_cancel).setOnClickListener(v -> listener.clickCancel());
        view.findViewById(R.id.btn_alert_ok).setOnClickListener(v -> listener.clickOk());
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setContent(String text) {
        content.setText(text);
        // Null or empty text hides the message row, leaving the title and buttons.
        content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setOnAutoClickListener(OnAutoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog; with cancelable false only its buttons close it.
     */
    public void showDialog(boolean cancelable) {
        dialog.setCancelable(cancelable);
        // Touching outside follows the same flag as the back key.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public void dismiss() {
        // Dismissing only when showing lets dismiss be called more than once.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnAutoClickListener {
        void clickCancel();

        void clickOk();
    }
}
