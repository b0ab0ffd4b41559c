package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息检索的应答：data.list 为找到的消息（带所在会话的 groupId、groupName），data.more 表示还有下一页
 */
public class SearchMessageResponse extends Response {

    public final List<RecMessageItem> messages = new ArrayList<RecMessageItem>();
    public final List<Group> groups = new ArrayList<Group>();
    public boolean more;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.getJSONObject("data");
        more = data.optBoolean("more");
        JSONArray list = data.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            messages.add(RecMessageItem.parse(json));
            Group g = new Group();
            g.groupId = getString(json, "groupId");
            g.groupName = getString(json, "groupName");
            groups.add(g);
        }
    }
}
