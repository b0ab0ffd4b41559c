package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端删除了的待办消息：每条是会话id与消息id
 */
public class TodoDeleteResponse extends Response {

    private List<DeleteTodo> todoDeleteList = new ArrayList<DeleteTodo>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONArray list = bodyJSON.optJSONArray("data");
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            todoDeleteList.add(new DeleteTodo(o.optString("groupId"), o.optString("msgId")));
        }
    }

    public List<DeleteTodo> getTodoDeleteList() {
        return todoDeleteList;
    }

    public static class DeleteTodo {
        private final String groupId;
        private final String msgId;

        public DeleteTodo(String groupId, String msgId) {
            this.groupId = groupId;
            this.msgId = msgId;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getMsgId() {
            return msgId;
        }
    }
}
