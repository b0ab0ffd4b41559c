package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 管理员看到的公共号会话列表：lastUpdateTime 之后有变化的（空时全部）
 */
public class PublicGroupListRequest extends Request {

    private String publicId;
    private String lastUpdateTime;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/public/groupList.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("publicId", publicId).p("lastUpdateTime", lastUpdateTime).get();
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
