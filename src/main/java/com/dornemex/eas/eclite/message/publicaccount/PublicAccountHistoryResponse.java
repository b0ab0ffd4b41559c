package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号历史消息的应答：data.list，新的在前
 */
public class PublicAccountHistoryResponse extends Response {

    private final List<RecMessageItem> messageItemList = new ArrayList<RecMessageItem>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                messageItemList.add(RecMessageItem.parse(list.getJSONObject(i)));
            }
        }
    }

    public List<RecMessageItem> getMessageItemList() {
        return messageItemList;
    }
}
