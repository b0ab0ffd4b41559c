package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 转让管理员的应答：data.managerIds 为转让后的管理员
 */
public class TransferManagerResponse extends Response {

    public List<String> managerIds = new ArrayList<String>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        JSONArray ids = data == null ? null : getJSONArray(data, "managerIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                managerIds.add(ids.getString(i));
            }
        }
    }
}
