package com.melvenix.android.event;

/**
 * 删除群管理员的请求（otto事件）：被点删除的管理员
 */
public class DeleteManagerEvent {

    public final String managerId;

    public DeleteManagerEvent(String managerId) {
        this.managerId = managerId;
    }
}
