package com.melvenix.android.util;

import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * 待办消息的状态
 */
public class TodoMsgStatusUtil {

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
