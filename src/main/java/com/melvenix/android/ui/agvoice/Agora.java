package com.melvenix.android.ui.agvoice;

import com.dornemex.eas.eclite.model.Group;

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

    /**
     * 会话不再可用（退出、解散）：本机正在该会话的语音会议中时离开会议
     */
    public static void logout(String groupId) {
        if (groupId != null && groupId.equals(instance.groupId)) {
            instance.setJoin(null);
        }
    }

    /** The group of the meeting this device is in; null when in none. */
    private volatile Group group;

    public Group getGroup() {
        return join ? group : null;
    }

    /** This device joined the meeting of the group (AgoraPresenter), or left it (null). */
    public void setJoin(Group g) {
        group = g;
        groupId = g == null ? "" : g.groupId;
        join = g != null;
    }
}
