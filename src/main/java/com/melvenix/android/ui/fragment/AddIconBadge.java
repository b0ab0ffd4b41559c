package com.melvenix.android.ui.fragment;

import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the launcher icon of MIUI, which reads it from its own broadcast.
 */
public class AddIconBadge {

    public static void xiaoMiIconBadge(Context context, Class<?> launcher, int count) {
        Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
        intent.putExtra("android.intent.extra.update_application_component_name",
                context.getPackageName() + "/" + launcher.getName());
        intent.putExtra("android.intent.extra.update_application_message_text", count > 0 ? String.valueOf(count) : "");
        context.sendBroadcast(intent);
    }
}
