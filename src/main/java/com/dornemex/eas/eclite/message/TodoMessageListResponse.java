package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.RecMessageTodoItem;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办会话消息列表的应答：消息（各带待办状态与已读状态）、是否还有更多、待办数与通知未读数
 */
public class TodoMessageListResponse extends Response {

    private String groupId;
    private boolean hasMore;
    private List<RecMessageItem> messageList = new ArrayList<RecMessageItem>();
    public int undoCount;
    public int notifyUnreadCount;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        if (data == null) {
            return;
        }
        groupId = data.optString("groupId", null);
        hasMore = data.optBoolean("more", false);
        undoCount = data.optInt("undoCount", 0);
        notifyUnreadCount = data.optInt("notifyUnreadCount", 0);
        JSONArray list = data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                RecMessageItem item = RecMessageItem.parse(o);
                RecMessageTodoItem todo = new RecMessageTodoItem();
                todo.msgId = item.msgId;
                todo.msgFrom = item.fromUserId;
                todo.readStatus = o.optInt("readStatus", 1);
                todo.todoStatus = o.optString("todoStatus", "");
                item.mTodoStatusItem = todo;
                if (item.groupId == null || item.groupId.length() == 0) {
                    item.groupId = groupId;
                }
                messageList.add(item);
            }
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public List<RecMessageItem> getMessageList() {
        return messageList;
    }
}
