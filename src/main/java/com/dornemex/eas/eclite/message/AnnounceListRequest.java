package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 群组公告列表（开放服务）：lastNoticeId 之后的一页，空为第一页
 */
public class AnnounceListRequest extends Request {

    private String groupId;
    private String lastNoticeId;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "/openaccess/groupnotice/list");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("lastNoticeId", lastNoticeId).get();
    }

    public void setParam(String groupId, String lastNoticeId) {
        this.groupId = groupId;
        this.lastNoticeId = lastNoticeId;
    }
}
