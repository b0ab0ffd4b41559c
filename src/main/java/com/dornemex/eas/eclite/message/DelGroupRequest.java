package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 从会话列表删除会话
 */
public class DelGroupRequest extends Request {

    private String groupId;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/delGroup.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
