package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条群消息的已读情况：data.unreadUsers、data.readUsers 为人员id，data.smsNotify 表示还能否短信提醒
 */
public class MessageReadDetailResponse extends Response {

    public boolean smsNotify;
    private final List<String> unreadUsers = new ArrayList<String>();
    private final List<String> readUsers = new ArrayList<String>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.getJSONObject("data");
        smsNotify = data.optBoolean("smsNotify");
        ids(data.optJSONArray("unreadUsers"), unreadUsers);
        ids(data.optJSONArray("readUsers"), readUsers);
    }

    private static void ids(JSONArray array, List<String> into) throws Exception {
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(array.getString(i));
        }
    }

    public List<String> getUnreadUsers() {
        return unreadUsers;
    }

    public List<String> getReadUsers() {
        return readUsers;
    }
}
