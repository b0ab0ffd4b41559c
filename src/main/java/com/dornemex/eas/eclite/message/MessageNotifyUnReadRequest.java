package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 以短信提醒还没读这条消息的人
 */
public class MessageNotifyUnReadRequest extends Request {

    private String groupId;
    private String msgId;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/notifyUnread.action");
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
