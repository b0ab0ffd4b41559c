package com.melvenix.android.ui.push;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.push.service.XMPushService;

/**
 * Receiving new messages by push: the push service runs while the user wants new messages.
 */
public class MelvenixPushManager {

    public static void registerPush(Context context) {
        context.startService(new Intent(context, XMPushService.class));
    }

    public static void unRegisterPush(Context context) {
        context.stopService(new Intent(context, XMPushService.class));
    }

    /** 网络恢复后重新接上推送（推送服务已在运行时不受影响） */
    public static void pushStart(Context context) {
        registerPush(context);
    }
}
