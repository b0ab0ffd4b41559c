package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 自lastUpdateTime起已退出（或被解散）的会话
 */
public class ExitGroupsRequest extends Request {

    private String lastUpdateTime;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/exitGroups.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("lastUpdateTime", lastUpdateTime).get();
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
