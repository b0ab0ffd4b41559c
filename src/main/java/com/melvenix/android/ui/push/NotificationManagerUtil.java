package com.melvenix.android.ui.push;

import android.app.NotificationManager;
import android.content.Context;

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
}
