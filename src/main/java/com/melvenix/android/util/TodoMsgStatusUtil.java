package com.melvenix.android.util;

import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.message.IgnoreTaskRequest;
import com.dornemex.eas.eclite.message.IgnoreTaskResponse;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import android.content.Context;
import android.content.Intent;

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

    /** Told when a todo message's new status is stored. */
    public interface StatusCallback {
        void onChanged(RecMessageItem msg);
    }

    /**
     * Marks the todo message read (a notification also done by being read) in the local store,
     * and tells the open todo list (broadcast todomsg_local_status_change) to reload; with
     * ignoreOnServer the server is told that the message is dealt with (the todo list's ignore).
     */
    public static void setMsgReadAndDone(final RecMessageItem msg, boolean ignoreOnServer, final StatusCallback callback) {
        if (msg == null || msg.msgId == null || msg.mTodoStatusItem == null) {
            return;
        }
        msg.mTodoStatusItem.readStatus = 1;
        TodoMsgStatusCacheItem.updateTodoState(msg.msgId, msg.mTodoStatusItem);
        Context ctx = EContactApplication.getInstance();
        ctx.sendBroadcast(new Intent("todomsg_local_status_change"));
        if (ignoreOnServer && get().changingMsgIds.add(msg.msgId)) {
            IgnoreTaskRequest request = new IgnoreTaskRequest();
            request.setGroupId(msg.groupId);
            request.setMsgId(msg.msgId);
            NetInterface.doSimpleHttpRemoter(request,
                    new IgnoreTaskResponse(),
                    new AsynCallback<Response>() {
                        @Override
                        public void callback(Response t) {
                            get().changingMsgIds.remove(msg.msgId);
                        }
                    });
        }
        if (callback != null) {
            callback.onChanged(msg);
        }
    }
}
