package com.zenleMex.checkin.util;

import android.content.Context;
import android.content.Intent;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;
import com.zenleMex.checkin.activity.MobileCheckInActivity;

/**
 * The check-in shortcut on the launcher: it opens check-in marked as coming from the shortcut, which
 * checks in at once.
 */
public class ShortcutUtil {

    public static void createCheckInShortcut() {
        Context ctx = MelvenixApplication.getContext();
        Intent checkIn = new Intent(MobileCheckInActivity.MOBILE_SHORT_CUT_ACTION);
        checkIn.setClass(ctx, MobileCheckInActivity.class);
        checkIn.putExtra(MobileCheckInActivity.MOBILE_CHECKIN_FROM_KEY, MobileCheckInActivity.MOBILE_SHORT_CUT);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getString(R.string.mobile_checkin));
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, checkIn);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(ctx, R.drawable.app_img_qiandao_normal));
        ctx.sendBroadcast(shortcut);
    }
}
