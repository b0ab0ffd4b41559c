package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 分页取待办会话的消息：从msgId/score起，type为new（更新的）或old（更早的），todoType为undo/done/notify
 */
public class TodoMessageListRequest extends Request {

    protected String groupId;
    protected String userId;
    protected int count;
    protected String mType;
    protected String msgId;
    protected long score;
    protected String todoType;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/todo/msgList.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("userId", userId).p("count", String.valueOf(count)).p("type", mType)
                .p("msgId", msgId).p("score", String.valueOf(score)).p("todoType", todoType).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setTodoType(String todoType) {
        this.todoType = todoType;
    }
}
