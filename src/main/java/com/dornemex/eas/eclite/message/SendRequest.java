package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.UUID;

/**
 * 发一条文字消息到群组（groupId）或单人（toUserId），应答为 SendResponse
 */
public class SendRequest extends Request {

    private final SendMessageItem msg;

    public SendRequest(SendMessageItem msg) {
        this.msg = msg;
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/send.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", msg.groupId).p("toUserId", msg.toUserId).p("msgType", String.valueOf(msg.msgType))
                .p("content", msg.content).p("clientMsgId", UUID.randomUUID().toString()).get();
    }
}
