package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 忽略待办会话里的一条通知
 */
public class IgnoreTaskRequest extends Request {

    private String groupId;
    private String msgId;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/todo/ignore.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("msgId", msgId).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
