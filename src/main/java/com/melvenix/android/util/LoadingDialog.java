package com.melvenix.android.util;

import android.app.ProgressDialog;
import android.content.Context;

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
