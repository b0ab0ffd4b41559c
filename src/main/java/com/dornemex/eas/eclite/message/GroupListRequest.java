package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 当前人的会话（群组）列表：lastUpdateTime 之后有变化的（空时全部）
 */
public class GroupListRequest extends Request {

    private String lastUpdateTime;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/groupList.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("lastUpdateTime", lastUpdateTime).get();
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
