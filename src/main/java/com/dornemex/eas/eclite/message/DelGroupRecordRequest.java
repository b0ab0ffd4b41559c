package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 清空自己在会话中的聊天记录
 */
public class DelGroupRecordRequest extends Request {

    private String groupId;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/delGroupRecord.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
