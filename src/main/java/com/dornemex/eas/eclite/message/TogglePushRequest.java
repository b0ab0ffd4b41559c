package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 开启或关闭会话的消息推送（status：1开启，0关闭）
 */
public class TogglePushRequest extends Request {

    private String groupId;
    private int status;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/togglePush.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("status", String.valueOf(status)).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
