package com.dornemex.eas.eclite.commons;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 调起系统的界面
 */
public class IntentUtils {

    /** 拨号界面，号码已填好 */
    public static void dialUp(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
