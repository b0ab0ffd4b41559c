package com.melvenix.android.badge;

import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the launcher icon, by the launcher broadcast that badging launchers read.
 */
public class ShortcutBadger {

    private final Context context;

    private ShortcutBadger(Context context) {
        this.context = context;
    }

    public static ShortcutBadger with(Context context) {
        return new ShortcutBadger(context);
    }

    public void count(int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()) == null ? ""
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
