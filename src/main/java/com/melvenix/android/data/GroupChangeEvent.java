package com.melvenix.android.data;

/**
 * 事件总线上的消息：某会话（群组）的资料在本地变了，打开着的设置界面据此刷新
 */
public class GroupChangeEvent {

    public String groupId;

    public GroupChangeEvent(String groupId) {
        this.groupId = groupId;
    }
}
