package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;

/**
 * 在待办会话里按关键字（criteria）搜索消息，分页方式同TodoMessageListRequest
 */
public class TodoSearchMessageListRequest extends TodoMessageListRequest {

    private String criteria;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/todo/search.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("userId", userId).p("count", String.valueOf(count)).p("type", mType)
                .p("msgId", msgId).p("todoType", todoType).p("criteria", criteria).get();
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }
}
