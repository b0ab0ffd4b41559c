package com.melvenix.android.ui.agvoice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.melvenix.android.domain.BaiduPushMessage;
import com.melvenix.client.R;

/**
 * Tells the user, in the status bar, of a voice meeting started in a group.
 */
public class AgoraPushManager {

    private final Context context;

    public AgoraPushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One notification per group: its id is derived from the group. */
    public void notify(BaiduPushMessage message) {
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pi = open == null ? null
                : PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder b = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notif_icon)
                .setContentTitle(context.getString(R.string.appmx_voice_meeting_started))
                .setContentText(message.content)
                .setAutoCancel(true)
                .setContentIntent(pi);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(String.valueOf(message.groupId).hashCode(), b.build());
    }
}
