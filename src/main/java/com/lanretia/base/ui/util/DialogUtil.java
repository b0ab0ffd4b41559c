package com.lanretia.base.ui.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * The one progress dialog the SDK shows while it waits on the server, and its toasts.
 */
public class DialogUtil {
    private static DialogUtil instance;
    private ProgressDialog progressDialog;

    public static synchronized DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    public void showProgressDialog(Context context) {
        showProgressDialog(context, null);
    }

    /** Shows the progress dialog with the message, replacing one already shown. */
    public synchronized void showProgressDialog(Context context, String msg) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        cancelProgressDialog();
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if (msg != null) {
                progressDialog.setMessage(msg);
            }
            progressDialog.show();
        } catch (Exception e) {
            // A context that can't hold a window (e.g. the application) shows no dialog.
            progressDialog = null;
        }
    }

    public synchronized void cancelProgressDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
            progressDialog = null;
        }
    }

    public static void showToast(Context context, String msg) {
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
