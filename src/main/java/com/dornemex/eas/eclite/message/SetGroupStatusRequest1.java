package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 管理员设置群组的一项状态（key，如 banned 全员禁言、addusermark 仅管理员可加人；value 1开启 0关闭）；
 * show 为是否给成员留下提示
 */
public class SetGroupStatusRequest1 extends Request {

    private String groupId;
    private String key;
    private int value;
    private boolean show;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/setGroupStatus.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("key", key).p("value", String.valueOf(value)).p("show", show).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
