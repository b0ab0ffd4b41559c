package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 会话置顶/取消置顶（status 1 置顶，0 取消）
 */
public class ToggleGroupTopRequest extends Request {

    private String groupId;
    private int status;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/toggleGroupTop.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("status", status).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
