package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 把会话的消息全部标为已读
 */
public class GroupMarkAllAsReadRequest extends Request {

    private String groupId;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/markAllRead.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
