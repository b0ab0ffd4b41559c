package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 一条群消息谁读了、谁没读
 */
public class MessageReadDetailRequest extends Request {

    private String groupId;
    private String msgId;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/msgReadDetail.action");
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
