package com.melvenix.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 推送通道透传来的命令（extra "message"，JSON，按 cmd 区分）交给 GetCommonMsgService 处理
 */
public class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Intent service = new Intent(context, GetCommonMsgService.class);
        service.putExtra("message", message);
        context.startService(service);
    }
}
