package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 群组成员的一页：bodyJSON 为应答的 data（list 成员、hasMore 还有下一页、lastUpdateScore 下一页从哪取），由调用方解析成员。
 */
public class GroupListPersonsResponse extends Response {

    public JSONObject bodyJSON;
    public boolean hasMore;
    public String usersUpdateScore;

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        bodyJSON = body.optJSONObject("data");
        if (bodyJSON != null) {
            hasMore = bodyJSON.optBoolean("hasMore", false);
            usersUpdateScore = bodyJSON.isNull("lastUpdateScore") ? null : bodyJSON.optString("lastUpdateScore", null);
        }
    }
}
