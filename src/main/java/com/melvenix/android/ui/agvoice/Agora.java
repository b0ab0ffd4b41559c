package com.melvenix.android.ui.agvoice;

/**
 * 语音会议模块
 */
public class Agora {

    private static boolean networkStatus;

    /**
     * 网络状态变化时由NetworkStateReceiver通知
     */
    public static void setNetworkStatus(boolean status) {
        networkStatus = status;
    }
}
