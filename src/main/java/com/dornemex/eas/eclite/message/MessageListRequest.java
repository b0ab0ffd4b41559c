package com.dornemex.eas.eclite.message;

/**
 * 一个会话的消息：群组（groupId）或单人（userId）的，msgId 之后的（type 为 new，msgId 空时全部）
 */
public class MessageListRequest extends TodoMessageListRequest {

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/msgList.action");
    }
}
