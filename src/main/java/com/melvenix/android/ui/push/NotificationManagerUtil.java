package com.melvenix.android.ui.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.melvenix.android.util.AndroidUtils;

/**
 * The program's notifications in the status bar.
 */
public class NotificationManagerUtil {

    /** Id of the new-message notification. */
    public static final int NOTIFY_ID_MESSAGE = 1;

    /** Removes the new-message notification (the user is looking at the program). */
    public static void cancelIconOnStatus() {
        NotificationManager nm = (NotificationManager) AndroidUtils.appCtx()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFY_ID_MESSAGE);
    }

    /** Id of the plain notifications (reminders and the like). */
    public static final int NOTIFY_ID_COMMON = 2;

    /**
     * Shows a plain notification: the icon, the program's name as title and the text; tapping it
     * starts the intent's activity; the sound plays when it shows.
     */
    public static void showCommmonNotification(Context context, int icon, String text, Intent intent, Uri sound) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFY_ID_COMMON, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("common", "common", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(sound, null);
            nm.createNotificationChannel(channel);
            builder = new Notification.Builder(context, "common");
        } else {
            builder = new Notification.Builder(context).setSound(sound);
        }
        builder.setSmallIcon(icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true);
        nm.notify(NOTIFY_ID_COMMON, builder.build());
    }
}
