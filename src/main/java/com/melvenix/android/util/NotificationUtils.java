package com.melvenix.android.util;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The program's status bar notifications.
 */
public class NotificationUtils {

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
