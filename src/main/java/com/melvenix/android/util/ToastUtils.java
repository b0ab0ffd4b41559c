package com.melvenix.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class ToastUtils {

    /** A short prompt about what the user typed or the network (same as showMessage). */
    public static void show_net_prompt(Context context, String message) {
        showMessage(context, message);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }

    /** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1) */
    public static void showMessage(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showMessage(Context context, int resId, int duration) {
        showMessage(context, context.getString(resId), duration);
    }

    /** A longer message on the application's context. */
    public static void showFillToast(String message) {
        Toast.makeText(AndroidUtils.appCtx(), message, Toast.LENGTH_LONG).show();
    }
}
