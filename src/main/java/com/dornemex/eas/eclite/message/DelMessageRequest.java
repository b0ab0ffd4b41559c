package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 删除会话中的一条消息（公共号会话带publicId）
 */
public class DelMessageRequest extends Request {

    private String groupId;
    private String msgId;
    private String publicId;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/delMessage.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("msgId", msgId).p("publicId", publicId).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }
}
