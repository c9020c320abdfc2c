/*
 * Builds and tracks dialogs. getDialogWithInfo inflates an info dialog with one or two buttons,
 * fills or hides its title and message, and returns it unshown for the caller to show. The show
 * overloads keep one loading dialog reference in the static dlgLoading. Each call closes the
 * previous dialog first, and a dismiss listener clears the field, so isShowing reflects only the
 * newest. Every visibility change, click and show is also reported to VdsAgent for analytics.
 */
package com.galdarix.iservice.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.iservice.R;

public class DialogHelper {

    private DialogHelper() {

    }

    private static Dialog mDialog;

    /**
     * flag true shows both buttons; false shows only the confirm button and hides the close button
     * and divider. style 1 colors confirm with colorPrimary and close black, style 2 swaps them,
     * and other values such as 3 leave the text colors unchanged. Back presses and outside touches
     * are disabled, so a button is the only way out. Each button calls its listener when it is
     * non-null, then dismisses.
     */
    public static Dialog getDialogWithInfo(Context context, boolean flag, String title, String btnOkText, String btnCloseText, String message, int style, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        final Dialog sureDialog = new Dialog(context, R.style.BottomDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_base_info, null);
        TextView btnOk = layout.findViewById(R.id.btn_ok);
        TextView btnClose = layout.findViewById(R.id.btn_close);
        TextView tvContent = layout.findViewById(R.id.tv_info);
        TextView tvMsg = layout.findViewById(R.id.tv_content);
        View viewLine = layout.findViewById(R.id.view_line);
        btnClose.setText(btnCloseText);
        if (flag) {
            btnOk.setText(btnOkText);
            btnClose.setText(btnCloseText);
        } else {
            btnOk.setText(btnOkText);
            btnClose.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(btnClose, View.GONE);
            viewLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewLine, View.GONE);
        }
        // A null or empty title hides its view with GONE so it takes no space; the message below
        // follows the same rule.
        if (!TextUtils.isEmpty(title)) {
            tvContent.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvContent, View.VISIBLE);
            tvContent.setText(title);
        } else {
            tvContent.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvContent, View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            tvMsg.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvMsg, View.VISIBLE);
            tvMsg.setText(message);
        } else {
            tvMsg.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvMsg, View.GONE);
        }
        if (style == 1) {
            btnOk.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            btnClose.setTextColor(context.getResources().getColor(R.color.black));
        } else if (style == 2) {
            btnOk.setTextColor(context.getResources().getColor(R.color.black));
            btnClose.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded first, then the caller's listener runs while the dialog is
                // still open, and only then does it close.
                VdsAgent.lambdaOnClick(v);
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                sureDialog.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.lambdaOnClick(v);
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                sureDialog.dismiss();
            }
        });
        sureDialog.setCancelable(false);
        sureDialog.setCanceledOnTouchOutside(false);
        sureDialog.setContentView(layout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return sureDialog;
    }

    public interface OnWorkClickListener {
        void getText(String s);
    }

    /**
     * Acts only on a dialog that is showing; if dismiss throws, the trace is printed and the field
     * keeps its value.
     */
    public static void cancelDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
                mDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int flag = 1;
    public static int index = 1;

    private static Dialog dlgLoading = null;

    /**
     * 显示Dialog
     */
    public static Dialog show(Context ctx, String msg) {
        // Closing first means a second show call replaces the loading dialog instead of stacking
        // another on top.
        DialogHelper.close();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.layout_dialog, null);
        TextView tv_msg = view.findViewById(R.id.tv_process_title);
        if (TextUtils.isEmpty(msg)) {
            tv_msg.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tv_msg, View.GONE);
        } else {
            tv_msg.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tv_msg, View.VISIBLE);
            tv_msg.setText(msg);
        }

        dlgLoading = new Dialog(ctx, R.style.dialog);
        dlgLoading.setContentView(view);
        // Back key may dismiss the loading dialog; any dismiss of the current one clears the field.
        dlgLoading.setCancelable(true);
        dlgLoading.setOnDismissListener(d -> {
            // The identity check matters because a dismiss callback can arrive after a newer
            // dialog is stored. Without it, an old dialog's dismissal would clear the reference to
            // the new one.
            if (dlgLoading == d) {
                dlgLoading = null;
            }
        });
        dlgLoading.setCanceledOnTouchOutside(false);
        dlgLoading.show();
        VdsAgent.showDialog(dlgLoading);

        return dlgLoading;
    }

    /**
     * msg is a string resource id resolved through ctx.
     */
    public static Dialog show(Context ctx, int msg) {
        return show(ctx, ctx.getString(msg));
    }

    /**
     * A null message hides the text view, leaving the rest of the loading layout.
     */
    public static Dialog show(Context ctx) {
        return show(ctx, null);
    }

    /**
     * 关闭Dialog
     */
    public static void close() {
        // Exceptions from dismiss are swallowed so the field is cleared either way.
        if (dlgLoading != null) {
            try {
                dlgLoading.dismiss();
            } catch (Exception ex) {
            }
            dlgLoading = null;
        }
    }

    public static boolean isShowing() {
        return dlgLoading != null && dlgLoading.isShowing();
    }
}
