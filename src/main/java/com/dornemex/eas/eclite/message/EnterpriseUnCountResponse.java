package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 各企业的未读数：data 为 [{"eid":..,"unreadCount":..}]
 */
public class EnterpriseUnCountResponse extends Response {

    public static class UnCount {
        public String eid;
        public int unreadCount;
    }

    private HashMap<String, UnCount> unCounts = new HashMap<String, UnCount>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        unCounts = decodeParse(bodyJSON);
    }

    /** 按企业号取未读数 */
    public static HashMap<String, UnCount> decodeParse(JSONObject bodyJSON) {
        HashMap<String, UnCount> map = new HashMap<String, UnCount>();
        JSONArray data = bodyJSON.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                if (o != null) {
                    UnCount c = new UnCount();
                    c.eid = o.optString("eid");
                    c.unreadCount = o.optInt("unreadCount");
                    map.put(c.eid, c);
                }
            }
        }
        return map;
    }

    public HashMap<String, UnCount> getUnCounts() {
        return unCounts;
    }
}
