package com.melvenix.android.push;

import android.content.Context;
import android.content.Intent;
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

    /** Stops the fetching of the group list (this build fetches it on the screens, no service runs). */
    public static void stopGetGroupListService(Context context) {
        logcat("stop group list fetching");
    }

    /** Stops the service that handles push commands. */
    public static void stopGetCommonMsgService(Context context) {
        context.stopService(new Intent(context, GetCommonMsgService.class));
    }
}
