package com.zenleMex.checkin.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.melvenix.client.R;
import com.zenleMex.checkin.activity.MobileCheckInActivity;

/**
 * The check-in shortcut on the home screen: it opens check-in with the shortcut action, which
 * checks in at once.
 */
public class ShortcutUtil {

    public static void createCheckInShortcut() {
        Context context = AndroidUtils.appCtx();
        Intent intent = new Intent(context, MobileCheckInActivity.class);
        intent.setAction(MobileCheckInActivity.MOBILE_SHORT_CUT_ACTION);
        intent.putExtra(MobileCheckInActivity.MOBILE_CHECKIN_FROM_KEY, MobileCheckInActivity.MOBILE_SHORT_CUT);
        String label = context.getString(R.string.mobile_checkin);
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager sm = context.getSystemService(ShortcutManager.class);
            if (sm != null && sm.isRequestPinShortcutSupported()) {
                ShortcutInfo info = new ShortcutInfo.Builder(context, "checkin")
                        .setShortLabel(label)
                        .setIcon(Icon.createWithResource(context, R.drawable.notify_sign_large_icon))
                        .setIntent(intent)
                        .build();
                sm.requestPinShortcut(info, null);
            }
        } else {
            Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            add.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
            add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.notify_sign_large_icon));
            context.sendBroadcast(add);
        }
    }
}
