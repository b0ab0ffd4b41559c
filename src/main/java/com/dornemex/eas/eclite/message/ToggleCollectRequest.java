package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 把群组存入或移出通讯录（status：1存入，0移出）
 */
public class ToggleCollectRequest extends Request {

    private String groupId;
    private int status;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/toggleCollect.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("status", String.valueOf(status)).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
