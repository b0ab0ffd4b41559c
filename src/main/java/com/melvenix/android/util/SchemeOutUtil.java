package com.melvenix.android.util;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.android.ui.activity.ForwardingSelectActivity;

/**
 * Hands a share from outside a conversation ("source", "type", "content", "attachments" ...) to
 * the screen that picks the colleague or group to send it to.
 */
public class SchemeOutUtil {

    public enum SharedEnum {
        SHARE
    }

    public static void gotoCommon(Activity activity, Bundle params, SharedEnum which) {
        if (which == SharedEnum.SHARE) {
            ActivityIntentTools.gotoActivityNotFinishWithBundle(activity, ForwardingSelectActivity.class, params);
        }
    }
}
