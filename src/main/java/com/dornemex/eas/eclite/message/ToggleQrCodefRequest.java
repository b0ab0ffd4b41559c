package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 开启或关闭群组二维码（status：1开启，0关闭）；带上企业号与操作人
 */
public class ToggleQrCodefRequest extends Request {

    private String eid;
    private String userId;
    private String groupId;
    private int status;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/toggleQrCode.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("eid", eid).p("userId", userId).p("groupId", groupId).p("status", String.valueOf(status)).get();
    }

    public void initParams(String eid, String userId, String groupId, int status) {
        this.eid = eid;
        this.userId = userId;
        this.groupId = groupId;
        this.status = status;
    }
}
