package com.dornemex.eas.eclite.support.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.melvenix.client.R;

/**
 * 应用壳的提示框
 */
public class ShellDialogUtils {

    public static void alert(Activity ctx, String msg) {
        alert(ctx, msg, null);
    }

    public static void alert(Activity ctx, String msg, DialogInterface.OnClickListener listener) {
        if (ctx == null || ctx.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(ctx)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.determine, listener)
                .show();
    }
}
