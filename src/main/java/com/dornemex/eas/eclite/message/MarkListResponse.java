package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.domain.MarkInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记列表的应答：data.list
 */
public class MarkListResponse extends Response {

    private final List<MarkInfo> marks = new ArrayList<MarkInfo>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            marks.add(MarkInfo.parse(list.getJSONObject(i)));
        }
    }

    public List<MarkInfo> getMarks() {
        return marks;
    }
}
