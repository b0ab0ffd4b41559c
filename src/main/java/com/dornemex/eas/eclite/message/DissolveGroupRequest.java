package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 解散群组（管理员）；show 为是否给成员留下解散提示
 */
public class DissolveGroupRequest extends Request {

    private String groupId;
    private boolean show;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/dissolveGroup.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("show", show).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
