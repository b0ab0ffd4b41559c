package com.melvenix.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 拉取未读数的服务；网络恢复时启动。
 */
public class GetUnreadService extends Service {

    public static void startService(Context context) {
        context.startService(new Intent(context, GetUnreadService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
