package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 已退出（或被解散）的会话：data.list 为会话id
 */
public class ExitGroupsResponse extends Response {

    private final List<String> deleteGroupId = new ArrayList<String>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                deleteGroupId.add(list.getString(i));
            }
        }
    }

    public List<String> getDeleteGroupId() {
        return deleteGroupId;
    }
}
