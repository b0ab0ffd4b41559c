package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 忽略待办会话里某一类（todoType，如notify）的全部未读
 */
public class IgnoreNotificationRequest extends Request {

    private String groupId;
    private String todoType;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/todo/ignoreAll.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("todoType", todoType).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTodoType(String todoType) {
        this.todoType = todoType;
    }
}
