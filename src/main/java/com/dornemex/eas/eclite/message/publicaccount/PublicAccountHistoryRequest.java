package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 公众号的历史消息，一页pageSize条，早于lastUpdateTime（空时从最新的起）
 */
public class PublicAccountHistoryRequest extends Request {

    private String pubaccId;
    private String currentUserId;
    private int pageSize;
    private String lastUpdateTime;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/public/history.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("pubaccId", pubaccId).p("userId", currentUserId).p("pageSize", String.valueOf(pageSize))
                .p("lastUpdateTime", lastUpdateTime).get();
    }

    public void setPubaccId(String pubaccId) {
        this.pubaccId = pubaccId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
