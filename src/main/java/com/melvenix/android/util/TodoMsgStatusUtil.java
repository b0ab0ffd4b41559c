package com.melvenix.android.util;

import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 待办消息的状态
 */
public class TodoMsgStatusUtil {

    private static final TodoMsgStatusUtil INSTANCE = new TodoMsgStatusUtil();

    /** 正在向服务端提交状态（已读、已办）的消息id，待办界面关掉时清空 */
    private final Set<String> changingMsgIds = Collections.synchronizedSet(new HashSet<String>());

    public static TodoMsgStatusUtil get() {
        return INSTANCE;
    }

    public void clear() {
        changingMsgIds.clear();
    }

    /**
     * 待办通知跳转到的原消息id：待办通知的第一个附件的value；不是待办通知时为null
     */
    public static String getMsgIdToJumpInTodo(RecMessageItem msg) {
        if (msg == null || msg.param == null || msg.param.isEmpty()) {
            return null;
        }
        MessageAttach attach = msg.param.get(0);
        return attach.todoNotify ? attach.value : null;
    }
}
