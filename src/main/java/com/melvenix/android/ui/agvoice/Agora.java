package com.melvenix.android.ui.agvoice;

/**
 * 语音会议模块
 */
public class Agora {

    private static boolean networkStatus;

    private static final Agora instance = new Agora();

    /** Whether this device is in a voice meeting now. */
    private volatile boolean join;

    public static Agora getInstance() {
        return instance;
    }

    /** The group of the meeting this device is in; "" when in none. */
    private volatile String groupId = "";

    public String getGroupId() {
        return groupId;
    }

    public boolean isJoin() {
        return join;
    }

    /**
     * 网络状态变化时由NetworkStateReceiver通知
     */
    public static void setNetworkStatus(boolean status) {
        networkStatus = status;
    }
}
