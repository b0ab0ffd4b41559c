package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 群组成员列表，一页一页取：lastUpdateScore 为空取第一页，之后传上一页应答的 lastUpdateScore。
 */
public class GroupListPersonsRequest extends Request {

    private final String groupId;
    private final String lastUpdateScore;

    public GroupListPersonsRequest(String groupId, String lastUpdateScore) {
        this.groupId = groupId;
        this.lastUpdateScore = lastUpdateScore;
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/groupListPersons.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("lastUpdateScore", lastUpdateScore == null ? "" : lastUpdateScore).get();
    }
}
