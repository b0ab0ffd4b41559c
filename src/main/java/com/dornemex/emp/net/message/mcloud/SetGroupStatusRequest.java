package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 管理员设置群组的一项状态：key（如 addusermark 仅管理员可加人）置为 value（1开启，0关闭）
 */
public class SetGroupStatusRequest extends Request {

    public String groupId;
    public String key;
    public int value;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/setGroupStatus.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("key", key).p("value", String.valueOf(value)).get();
    }
}
