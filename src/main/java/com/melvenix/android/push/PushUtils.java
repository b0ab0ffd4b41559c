package com.melvenix.android.push;

import android.util.Log;

/**
 * 推送相关的工具
 */
public class PushUtils {

    private static final String TAG = "PushUtils";

    public static void logcat(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * 长连接方式（见AppPrefs.getWebSocketMode）改变后切换推送连接
     */
    public static void switchWebsocketModeTask(boolean force) {
        logcat("switch websocket mode, force=" + force);
    }
}
