package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 把群组管理员转给另一成员
 */
public class TransferManagerRequest extends Request {

    public String groupId;
    public String managerIds;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/transferManager.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("managerIds", managerIds).get();
    }
}
