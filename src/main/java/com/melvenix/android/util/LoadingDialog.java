package com.melvenix.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 全局唯一的加载提示框。
 */
public class LoadingDialog {

    private static LoadingDialog instance;
    private ProgressDialog dialog;

    public static synchronized LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    public void showLoading(Context context, String message) {
        dismissLoading();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showLoading(Context context, int resId) {
        showLoading(context, context.getString(resId));
    }

    /** The dialog may be cancelled (back key) and closed by touching outside, as asked. */
    public void showLoading(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        showLoading(context, message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /** As above; the listener hears when the dialog goes away (also when cancelled). */
    public void showLoading(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside,
                            DialogInterface.OnDismissListener onDismiss) {
        showLoading(context, message, cancelable, canceledOnTouchOutside);
        dialog.setOnDismissListener(onDismiss);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissLoading() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // 所在界面已关闭
            }
            dialog = null;
        }
    }
}
