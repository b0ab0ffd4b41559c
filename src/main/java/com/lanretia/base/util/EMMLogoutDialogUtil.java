/*
 * Holds a single shared Dialog reference for the return-to-login prompt. setDialog stores whatever
 * it is given, and getDialog returns it, null until set, so callers can reach the same dialog from
 * anywhere.
 */
package com.lanretia.base.util;

import android.app.Dialog;

/**
 * @description 展现返回登陆页的dialog
 */
public class EMMLogoutDialogUtil {
    private static volatile EMMLogoutDialogUtil mDataUtil = null;
    private Dialog mDialog = null;

    private EMMLogoutDialogUtil() {

    }

    public static EMMLogoutDialogUtil getInstance() {
        if (mDataUtil == null) {
            synchronized (EMMLogoutDialogUtil.class) {
                if (mDataUtil == null) {
                    mDataUtil = new EMMLogoutDialogUtil();
                }
            }
        }
        return mDataUtil;
    }



    /**
     * 获取dialog
     */
    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * 设置dialog
     */
    public void setDialog(Dialog mDialog) {
        this.mDialog = mDialog;
    }
}
